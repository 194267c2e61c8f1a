/*
 * Mixes a sharp first input with a blurred second input so that the image is mostly blurred
 * everywhere and fully blurred outside a circle around a chosen point. The constructor stores the
 * aspect ratio, the radius, a blur width of 0.7 times the radius, and the point. onInit looks up
 * the four uniform locations once the base program exists, marks the filter initialized and
 * uploads the stored values. Each setter stores its value and uploads it only once initialized.
 */
package jp.drasaria.cuicui.gpuimage.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

public class GPUImagePointBlendFilter extends GPUImageTwoInputFilter {
    private static final String TAG = GPUImagePointBlendFilter.class.getSimpleName();

    /**
     * y is scaled about 0.5 by aspectRatio for both the pixel and the point, so the circle is
     * measured in corrected units; with aspectRatio 2, y = 0.75 becomes 1.0. smoothstep gives 0
     * inside radius − blurSize and 1 beyond radius. ratio maps that onto 0.8–1.0, so even the
     * point itself shows 80% of the blurred colour.
     */
    public static final String SELECTIVE_BLUR_FRAGMENT_SHADER = "precision mediump float; \n" +
            " varying highp vec2 textureCoordinate;\n" +
            " varying highp vec2 textureCoordinate2;\n" +
            " \n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform sampler2D inputImageTexture2; \n" +
            " \n" +
            " uniform lowp float excludeCircleRadius;\n" +
            " uniform lowp vec2 excludeCirclePoint;\n" +
            " uniform lowp float excludeBlurSize;\n" +
            " uniform highp float aspectRatio;\n" +
            "\n" +
            " void main()\n" +
            " {\n" +
            "     lowp vec4 sharpImageColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     lowp vec4 blurredImageColor = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "     \n" +
            "     highp vec2 textureCoordinateToUse = vec2(textureCoordinate.x, (textureCoordinate.y * aspectRatio + 0.5 - 0.5 * aspectRatio));\n" +
            "     highp vec2 circlePointToUse = vec2(excludeCirclePoint.x, (excludeCirclePoint.y * aspectRatio + 0.5 - 0.5 * aspectRatio));\n" +
            "     highp float distanceFromCenter = distance(circlePointToUse, textureCoordinateToUse);\n" +
            "     \n" +
            "     float blendRatio = smoothstep(excludeCircleRadius - excludeBlurSize, excludeCircleRadius, distanceFromCenter);\n" +
            "     float ratio = (1.0 - 0.8) * blendRatio + 0.8;\n" +
            "     gl_FragColor = mix(sharpImageColor, blurredImageColor, ratio);\n" +
            " }";

    private float    mExcludeCircleRadius;
    private float    mExcludeBlurSize;
    private float    mAspectRatio;
    private float[]  mExcludeCirclePoint;
    private int      mExcludeCircleRadiusLocation;
    private int      mExcludeBlurSizeLocation;
    private int      mAspectRatioLocation;
    private int      mExcludeCirclePointLocation;

    private boolean mIsInitialized = false;

    public GPUImagePointBlendFilter(float ratio, float radius, float[] point) {
        super(SELECTIVE_BLUR_FRAGMENT_SHADER);

        mExcludeCircleRadius = radius;
        // The blur width is derived only here. With radius 0.3 it is 0.21, so the sharp core ends
        // at distance 0.09 and the blend reaches full blur at 0.3. setExcludeCircleRadius does not
        // recompute it later.
        mExcludeBlurSize = radius * 0.7f;
        mAspectRatio = ratio;
        // The point is kept by reference and sent as a vec2 in texture coordinates, the same space
        // as textureCoordinate.
        mExcludeCirclePoint = point;
    }

    @Override
    public void onInit() {
        super.onInit();
        mExcludeCircleRadiusLocation = GLES20.glGetUniformLocation(getProgram(), "excludeCircleRadius");
        mExcludeBlurSizeLocation = GLES20.glGetUniformLocation(getProgram(), "excludeBlurSize");
        mAspectRatioLocation = GLES20.glGetUniformLocation(getProgram(), "aspectRatio");
        mExcludeCirclePointLocation = GLES20.glGetUniformLocation(getProgram(), "excludeCirclePoint");

        mIsInitialized = true;
        setExcludeCircleRadius(mExcludeCircleRadius);
        setExcludeBlurSize(mExcludeBlurSize);
        setAspectRatio(mAspectRatio);
        setExcludeCirclePoint(mExcludeCirclePoint);
    }

    public void setExcludeCircleRadius(float circleRadius) {
        mExcludeCircleRadius = circleRadius;
        if (mIsInitialized) {
            setFloat(mExcludeCircleRadiusLocation, mExcludeCircleRadius);
        }
    }

    public void setExcludeBlurSize(float blurSize) {
        mExcludeBlurSize = blurSize;
        if (mIsInitialized) {
            setFloat(mExcludeBlurSizeLocation, mExcludeBlurSize);
        }
    }

    public void setAspectRatio(float aspectRatio) {
        mAspectRatio = aspectRatio;
        if (mIsInitialized) {
            setFloat(mAspectRatioLocation, mAspectRatio);
        }
    }

    public void setExcludeCirclePoint(float[] point) {
        mExcludeCirclePoint = point;
        if (mIsInitialized) {
            setFloatVec2(mExcludeCirclePointLocation, point);
        }
    }
}
