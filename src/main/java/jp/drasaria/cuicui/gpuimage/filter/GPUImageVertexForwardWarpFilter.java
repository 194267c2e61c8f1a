/*
 * Warps an image along a drag gesture by moving vertices in the vertex shader, while the fragment
 * stage samples the texture unchanged. Two uniforms give where the drag started and ended, in the
 * same 0 to 1 texture space as the vertex coordinates. They are stored in fields and uploaded only
 * once onInit has found their locations, which replays whatever was set before.
 */
package jp.drasaria.cuicui.gpuimage.filter;

import android.opengl.GLES20;

import jp.drasaria.cuicui.constants.Constants;
import jp.drasaria.cuicui.gpuimage.GPUImageFilter;
import jp.drasaria.cuicui.util.LogUtil;

public class GPUImageVertexForwardWarpFilter extends GPUImageFilter {
  private static final String TAG = GPUImageVertexForwardWarpFilter.class.getSimpleName();

  /**
   * Positions go from texture space to clip space with y flipped. Vertices closer to the drag
   * midpoint than half the drag length move in the drag direction by a quarter of the drag vector
   * measured in texture units. That shift is scaled by a cosine falloff from 1 at the midpoint to
   * 0 at the edge. Example: a drag from (0.4, 0.5) to (0.6, 0.5) has its midpoint at (0, 0) in
   * clip space and a radius of 0.2. A vertex at the midpoint moves right by 0.05, and one at
   * distance 0.1 by 0.025.
   */
  private static final String FORWARD_WARP_VERTEX_SHADER =
      "\n" +
          "attribute vec4 inputTextureCoordinate;\n" +
          "varying vec2 textureCoordinate;\n" +
          "uniform vec2 touch1Pos;// where the drag started\n" +
          "uniform vec2 touch2Pos;// where the drag ended\n" +
          "\n" +
          "void main() {\n" +
          "    textureCoordinate = inputTextureCoordinate.xy; // Set the texture coord to use\n" +
          "    vec2 positionToUse = vec2(inputTextureCoordinate.x * 2.0, 2.0 - inputTextureCoordinate.y * 2.0) - 1.0; // convert 0 - 1 range to -1 to +1 range\n" +
          "    \n" +
          "    vec2 pos1ToUse = vec2(touch1Pos.x * 2.0, 2.0 - touch1Pos.y * 2.0) - 1.0;\n" +
          "    vec2 pos2ToUse = vec2(touch2Pos.x * 2.0, 2.0 - touch2Pos.y * 2.0) - 1.0;\n" +
          "    vec2 mid = (pos1ToUse + pos2ToUse)/2.0;\n" +
          "\n" +
          "    float dragdistance = distance(mid, pos2ToUse);\n" +
          "    float mydistance = distance(mid, positionToUse);\n" +
          "    if ( dragdistance > mydistance){\n" +
          "        vec2 maxdistort = (touch1Pos - touch2Pos) / 4.0;\n" +
          "\n" +
          "        float normalizeddistance = mydistance / dragdistance;\n" +
          "\n" +
          "        float normalizedimpact = (cos(normalizeddistance*3.14159265359)+1.0)/2.0;\n" +
          "\n" +
          "        // positionToUse += (maxdistort * normalizedimpact);\n" +
          "        vec2 power = (maxdistort * normalizedimpact);\n" +
          "        positionToUse = vec2(positionToUse.x - power.x, positionToUse.y + power.y);\n" +
          "    }" +
          "    gl_Position = vec4(positionToUse, 0.0, 1.0); \n" +
      "}\n";

  private boolean mIsInitialized = false;

  private float[] mTouch1Pos;
  private float[] mTouch2Pos;

  private int mTouch1PosLocation;
  private int mTouch2PosLocation;

  /**
   * Each position is a two-float array in 0 to 1 texture coordinates, stored as given rather than
   * copied.
   */
  public GPUImageVertexForwardWarpFilter(float[] touch1Pos, float[] touch2Pos, float aspectRatio, float power) {
    super(FORWARD_WARP_VERTEX_SHADER, Constants.NO_FILTER_FRAGMENT_SHADER);
    LogUtil.d(TAG, "#constructor");
    mTouch1Pos = touch1Pos;
    mTouch2Pos = touch2Pos;
  }

  @Override
  public void onInit() {
    super.onInit();
    mTouch1PosLocation = GLES20.glGetUniformLocation(getProgram(), "touch1Pos");
    mTouch2PosLocation = GLES20.glGetUniformLocation(getProgram(), "touch2Pos");
    // Set after both locations are fetched, so the setters below upload to valid locations.
    mIsInitialized = true;
    setTouch1Pos(mTouch1Pos);
    setTouch2Pos(mTouch2Pos);
  }

  /**
   * Records the start point and uploads it only after initialization; before that, onInit replays
   * it.
   */
  public void setTouch1Pos(float[] pos) {
    mTouch1Pos = pos;
    if (mIsInitialized) {
      setFloatVec2(mTouch1PosLocation, mTouch1Pos);
    }
  }

  public void setTouch2Pos(float[] pos) {
    mTouch2Pos = pos;
    if (mIsInitialized) {
      setFloatVec2(mTouch2PosLocation, mTouch2Pos);
    }
  }
}
