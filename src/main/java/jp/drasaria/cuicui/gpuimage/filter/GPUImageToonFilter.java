/*
 * Turns an image into a cartoon-like picture in one fragment pass. Pixels on strong colour edges
 * become black, and the rest are split by luminance into a dark tone, a diagonal stripe pattern or
 * white. The width of the striped middle band comes from one float uniform, applyRange. The Java
 * side keeps that value in a field and forwards it to the shader only after onInit has looked up
 * the uniform location, so the range may be set before or after GL initialization.
 */
package jp.drasaria.cuicui.gpuimage.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.drasaria.cuicui.constants.Constants;
import jp.drasaria.cuicui.util.LogUtil;

public class GPUImageToonFilter extends GPUImageFilter {
  private static final String TAG = GPUImageToonFilter.class.getSimpleName();

  /**
   * Guards the uniform upload: false until onInit has a program and the uniform location.
   */
  private boolean mIsInitialized = false;

  /**
   * The edge test reads the eight neighbours at a fixed step of 1/720 in texture coordinates. It
   * takes the bottom row minus the top row and the left column minus the right column, and
   * combines them per channel as a magnitude; any channel above 0.5 gives black. Otherwise
   * luminance is compared with a band centred on 0.325: applyRange 0.25 gives min 0.2 and max
   * 0.45, so gray 0.3 is striped and 0.5 is white. Stripes repeat about every 0.0126 in texture
   * units (2π/500) at 0.7 radians, and W sums to 1, so the stripe test is just 1 - cos above 0.5.
   */
  public static final String TOON_FRAGMENT_SHADER = ""
      + "precision mediump float; \n"
      + "uniform sampler2D inputImageTexture;\n"
      + "uniform float applyRange; // 0.10 ~ 0.20\n"
      + "float centerValue = 0.325; \n"
      + "varying vec2 textureCoordinate; \n"
      + "\n"
      + "const vec3 W = vec3(0.2125, 0.7154, 0.0721);\n"
      + "\n"
      + "vec3 StripsPattern(vec2 position)\n"
      + "{\n"
      + "vec2 p = (position - 0.5) * 500.;\n"
      + "\n"
      + "float angle = 0.7;\n"
      + "vec2 direction = vec2(cos(angle), sin(angle));\n"
      + "\n"
      + "float brightness = cos(dot(p, direction)); \n"
      + "vec3 color = vec3(1.-brightness);\n"
      + "\n"
      + "\n"
      + "float gray = dot(color, W);\n"
      + "if(gray > 0.5)\n"
      + "  return vec3(220./255., 220./255., 220./255.);\n"
      + "else\n"
      + "  return vec3(120./255., 120./255., 120./255.);\n"
      + "}\n"
      + "\n"
      + "float divation(float a, float b){\n"
      + "    float f = floor(a/b);\n"
      + "    float c = ceil(a/b);\n"
      + "    return min((a - b*f), (c*b - a));\n"
      + "}\n"
      + "vec3 DotsPattern(vec2 position, vec2 uPixelSize, float radius, float interval){\n"
      + "\n"
      + "    vec2 center = position/uPixelSize;\n"
      + "\n"
      + "    float mod_x = divation(center.x, interval);\n"
      + "    float mod_y = divation(center.y, interval);\n"
      + "    float mod_r = sqrt(mod_x*mod_x + mod_y*mod_y);\n"
      + "\n"
      + "    if(mod_r < radius)\n"
      + "        return vec3(1.);\n"
      + "    else \n"
      + "        return vec3(0.);\n"
      + "}"
      + "void main()\n"
      + "{\n"
      + "  vec3 color;  \n"
      + "  \n"
      + "  //find the edge and draw\n"
      + "  vec3 border;  \n"
      + "  float dx = 1./720.;\n"
      + "  float dy = 1./720.;\n"
      + "  vec3 sample0 = texture2D(inputImageTexture, vec2(textureCoordinate.x - dx, textureCoordinate.y + dy)).rgb;\n"
      + "  vec3 sample1 = texture2D(inputImageTexture, vec2(textureCoordinate.x - dx, textureCoordinate.y)).rgb;\n"
      + "  vec3 sample2 = texture2D(inputImageTexture, vec2(textureCoordinate.x - dx, textureCoordinate.y - dy)).rgb;\n"
      + "  vec3 sample3 = texture2D(inputImageTexture, vec2(textureCoordinate.x, textureCoordinate.y + dy)).rgb;\n"
      + "  vec3 sample4 = texture2D(inputImageTexture, vec2(textureCoordinate.x, textureCoordinate.y)).rgb;\n"
      + "  vec3 sample5 = texture2D(inputImageTexture, vec2(textureCoordinate.x, textureCoordinate.y - dy)).rgb;\n"
      + "  vec3 sample6 = texture2D(inputImageTexture, vec2(textureCoordinate.x + dx, textureCoordinate.y + dy)).rgb;\n"
      + "  vec3 sample7 = texture2D(inputImageTexture, vec2(textureCoordinate.x + dx, textureCoordinate.y)).rgb;\n"
      + "  vec3 sample8 = texture2D(inputImageTexture, vec2(textureCoordinate.x + dx, textureCoordinate.y - dy)).rgb;\n"
      + "\n"
      + "  vec3 horizEdge = sample2 + sample5 + sample8 - (sample0 + sample3 + sample6);\n"
      + "  vec3 vertEdge = sample0 + sample1 + sample2 - (sample6 + sample7 + sample8);\n"
      + "\n"
      + "  border = sqrt((horizEdge * horizEdge) + (vertEdge * vertEdge));\n"
      + "  \n"
      + "  float gray = dot(sample4, W);\n"
      + "\n"
      + "  if (border.r > 0.5 || border.g > 0.5 || border.b > 0.5){\n"
      + "    color = vec3(0.0) ;\n"
      + "  }else{\n"
      + "    float min = centerValue - applyRange * 0.5;\n"
      + "    float max = centerValue + applyRange * 0.5;\n"
      + "\n"
      + "    if(gray < min)\n"
      + "      color = vec3(20./255., 20./255., 20./255.);\n"
      + "    else if(gray >= min && gray < max)\n"
      + "      color = StripsPattern(textureCoordinate);\n"
      + "      // color = DotsPattern(textureCoordinate, vec2(1.,1.), 5., 3.);\n"
      + "    else \n"
      + "      color = vec3(1.);\n"
      + "  }\n"
      + "\n"
      + "gl_FragColor = vec4(color, 1.0);\n"
      + "}";

  private int mApplyRangeLocation;
  /**
   * Last requested range, kept so onInit can push a value set before initialization.
   */
  private float mApplyRange;

  public GPUImageToonFilter(float applyRange) {
    super(Constants.NO_FILTER_VERTEX_SHADER, TOON_FRAGMENT_SHADER);
    mApplyRange = applyRange;
  }

  /**
   * The default range 0.25 puts the stripe band between luminance 0.2 and 0.45.
   */
  public GPUImageToonFilter () {
    this(0.25f);
  }

  @Override
  public void onInit() {
    super.onInit();
    // Fetched before the flag is raised, so setApplyRange never uploads to an unset location.
    mApplyRangeLocation = GLES20.glGetUniformLocation(getProgram(), "applyRange");
    mIsInitialized = true;
    // Re-applies the stored range now that the location exists.
    setApplyRange(mApplyRange);
  }

  /**
   * Always records the range but uploads it only after onInit; before that, onInit uploads it
   * later.
   */
  public void setApplyRange(float range) {
    LogUtil.d(TAG, "#setApplyRange: range = " + range);
    mApplyRange = range;
    if (mIsInitialized) {
      setFloat(mApplyRangeLocation, mApplyRange);
    }
  }
}
