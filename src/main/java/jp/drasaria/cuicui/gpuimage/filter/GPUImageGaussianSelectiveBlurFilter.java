/*
 * onInit looks up the uniforms once the program is linked and sets the fixed ones: blur size 0.2,
 * the aspect ratio, and centre (0.5, 0.5). Only the radius can change afterwards, through
 * setExcludeCircleRadius, which before onInit just stores the value.
 */
package jp.drasaria.cuicui.gpuimage.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/**
 * The first input is the blurred picture, the second the sharp one: inside a circle around the
 * centre the sharp picture shows, fading into the blur over excludeBlurSize. y is stretched by
 * aspectRatio so the circle is round on screen.
 */
public class GPUImageGaussianSelectiveBlurFilter extends GPUImageTwoInputFilter {
    private static final String TAG = GPUImageGaussianSelectiveBlurFilter.class.getSimpleName();

    /**
     * The y stretch keeps 0.5 fixed: with aspectRatio 2, y 0.75 becomes 0.75 × 2 + 0.5 − 1 = 1.0,
     * so vertical distance from the centre counts double. smoothstep gives 0 below radius −
     * blurSize and 1 from the radius on. With the defaults, a pixel within 0.1 of the centre is
     * fully sharp, one beyond 0.3 fully blurred, and one between them mixed.
     */
    public static final String GAUSSIAN_SELECTIVE_BLUR_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
            " varying highp vec2 textureCoordinate2;\n" +
            "\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform sampler2D inputImageTexture2;\n" +
            " uniform lowp float excludeCircleRadius;\n" +
            " uniform lowp vec2 excludeCirclePoint;\n" +
            " uniform lowp float excludeBlurSize;\n" +
            " uniform highp float aspectRatio;\n" +
            "\n" +
            " void main()\n" +
            " {\n" +
            "     lowp vec4 blurredImageColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     lowp vec4 sharpImageColor = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "     highp vec2 textureCoordinateToUse = vec2(textureCoordinate.x, (textureCoordinate.y * aspectRatio + 0.5 - 0.5 * aspectRatio));\n" +
            "     highp float distanceFromCenter = distance(excludeCirclePoint, textureCoordinateToUse);\n" +
            "     gl_FragColor = mix(sharpImageColor, blurredImageColor, smoothstep(excludeCircleRadius - excludeBlurSize, excludeCircleRadius, distanceFromCenter));\n" +
            " }";

    private float mExcludeCircleRadius = 0.3f;
    private final float mExcludeBlurSize = 0.2f;
    /**
     * Set once in the constructor and sent to the program only in onInit.
     */
    private final float mAspectRatio;
    private int mExcludeCircleRadiusLocation;
    private boolean mIsInitialized = false;

    public GPUImageGaussianSelectiveBlurFilter(float aspectRatio) {
        super(GAUSSIAN_SELECTIVE_BLUR_FRAGMENT_SHADER);
        mAspectRatio = aspectRatio;
    }

    @Override
    public void onInit() {
        super.onInit();
        mExcludeCircleRadiusLocation = GLES20.glGetUniformLocation(getProgram(), "excludeCircleRadius");
        setFloat(GLES20.glGetUniformLocation(getProgram(), "excludeBlurSize"), mExcludeBlurSize);
        setFloat(GLES20.glGetUniformLocation(getProgram(), "aspectRatio"), mAspectRatio);
        setFloatVec2(GLES20.glGetUniformLocation(getProgram(), "excludeCirclePoint"), new float[]{0.5f, 0.5f});
        mIsInitialized = true;
        // Sends the radius stored before init: 0.3 unless setExcludeCircleRadius was called
        // earlier.
        setExcludeCircleRadius(mExcludeCircleRadius);
    }

    public void setExcludeCircleRadius(float radius) {
        mExcludeCircleRadius = radius;
        if (mIsInitialized) {
            setFloat(mExcludeCircleRadiusLocation, mExcludeCircleRadius);
        }
    }
}
