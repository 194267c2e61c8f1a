/*
 * Magnifies a circular area of the image on the GPU: the fragment shader pulls texture lookups
 * inside the radius toward the center. Center, aspect ratio, radius and scale are held in fields
 * and pushed to shader uniforms in onInit. After that, the setters update each uniform
 * immediately.
 */
package jp.drasaria.cuicui.gpuimage.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.drasaria.cuicui.constants.Constants;

public class GPUImageBulgeDistortionFilter extends GPUImageFilter {

    private static final String TAG = GPUImageBulgeDistortionFilter.class.getSimpleName();
    /**
     * Distance is measured with y stretched by aspectRatio around 0.5, but the shift itself uses
     * the raw center. Inside radius, the offset from center is multiplied by percent squared,
     * where percent = 1 - ((radius - dist) / radius) * scale. With scale 0.04, percent is 0.96 at
     * the center and the factor 0.9216, so lookups come from nearer the center and the area
     * appears enlarged. At dist = radius the factor is 1, so the edge joins the untouched image
     * without a seam.
     */
    public static final String BULGE_DISTORTION_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            " uniform sampler2D inputImageTexture;\n" +
            " \n" +
            " uniform highp float aspectRatio;\n" +
            " uniform highp vec2 center;\n" +
            " uniform highp float radius;\n" +
            " uniform highp float scale;\n" +
            "\n" +
            " void main()\n" +
            " {\n" +
            "    highp vec2 textureCoordinateToUse = vec2(textureCoordinate.x, (textureCoordinate.y * aspectRatio + 0.5 - 0.5 * aspectRatio));\n" +
            "    highp vec2 centerToUse = vec2(center.x, (center.y * aspectRatio + 0.5 - 0.5 * aspectRatio));\n" +
            "    highp float dist = distance(centerToUse, textureCoordinateToUse);\n" +
            "    textureCoordinateToUse = textureCoordinate;\n" +
            "    \n" +
            "    if (dist < radius)\n" +
            "    {\n" +
            "        textureCoordinateToUse -= center;\n" +
            "        highp float percent = 1.0 - ((radius - dist) / radius) * scale;\n" +
            "        percent = percent * percent;\n" +
            "        \n" +
            "        textureCoordinateToUse = textureCoordinateToUse * percent;\n" +
            "        textureCoordinateToUse += center;\n" +
            "    }\n" +
            "    \n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinateToUse );    \n" +
            " }";
    private int mAspectRatioLocation;
    private int mCenterLocation;
    private int mRadiusLocation;
    private int mScaleLocation;
    private float[] mCenter;
    private float mAspectRatio;
    private float mRadius;
    private float mScale;
    /**
     * False until onInit has looked up the uniform locations; before that, the setters only store
     * the value for onInit to send.
     */
    private boolean mIsInitialized = false;

    public GPUImageBulgeDistortionFilter(float[] center, float aspectRatio, float radius) {
        super(Constants.NO_FILTER_VERTEX_SHADER, BULGE_DISTORTION_FRAGMENT_SHADER);

        mCenter = center;
        mAspectRatio = aspectRatio;
        mRadius = radius;
        // Fixed strength: about an 8% pull at the center (1 - 0.96 squared), and only setScale
        // changes it.
        mScale = 0.04f;
    }

    @Override
    public void onInit() {
        super.onInit();

        mAspectRatioLocation = GLES20.glGetUniformLocation(getProgram(), "aspectRatio");
        mCenterLocation = GLES20.glGetUniformLocation(getProgram(), "center");
        mRadiusLocation = GLES20.glGetUniformLocation(getProgram(), "radius");
        mScaleLocation = GLES20.glGetUniformLocation(getProgram(), "scale");

        mIsInitialized = true;

        setCenter(mCenter);
        setRatio(mAspectRatio);
        setRadius(mRadius);
        setScale(mScale);
    }

    public void setScale(float scale) {
        mScale = scale;
        if (mIsInitialized) {
            setFloat(mScaleLocation, mScale);
        }
    }

    public void setCenter(float[] center) {
        mCenter = center;
        if (mIsInitialized) {
            setFloatVec2(mCenterLocation, mCenter);
        }
    }

    public void setRatio(float ratio) {
        mAspectRatio = ratio;
        if (mIsInitialized) {
            setFloat(mAspectRatioLocation, mAspectRatio);
        }
    }

    public void setRadius(float radius) {
        mRadius = radius;
        if (mIsInitialized) {
            setFloat(mRadiusLocation, mRadius);
        }
    }
}
