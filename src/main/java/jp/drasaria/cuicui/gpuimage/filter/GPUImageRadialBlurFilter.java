/*
 * Uses the library's pass-through vertex shader with its own fragment shader. blurSize is kept in
 * a field and sent to the program in onInit, or later by setBlurSize.
 */
package jp.drasaria.cuicui.gpuimage.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Zoom blur: averages samples along the line from each pixel to the centre, the line's length
 * growing with blurSize and with the distance from the centre.
 */
public class GPUImageRadialBlurFilter extends GPUImageFilter {
    private static final String TAG = GPUImageRadialBlurFilter.class.getSimpleName();

    /**
     * The offset is (centre − coordinate) × blurSize / 100, and nine samples are taken at 0 to 8
     * offsets. With blurSize 1, a pixel at x 0.1, y 0.5 gets an x offset of 0.004 and averages
     * from 0.1 to 0.132. The centre pixel gets offset 0 and stays sharp.
     */
    public static final String RADIAL_BLUR_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform highp float blurSize;\n" +
            "\n" +
            " void main()\n" +
            " {\n" +
            "     highp vec2 samplingOffset = 1.0 / 100.0 * (vec2(0.5, 0.5) - textureCoordinate) * blurSize;\n" +
            "     lowp vec4 color = vec4(0.0);\n" +
            "     for (int i = 0; i < 9; i++) {\n" +
            "         color += texture2D(inputImageTexture, textureCoordinate + samplingOffset * float(i)) / 9.0;\n" +
            "     }\n" +
            "     gl_FragColor = color;\n" +
            " }";

    private float mBlurSize = 1.0f;
    private int mBlurSizeLocation;
    private boolean mIsInitialized = false;

    public GPUImageRadialBlurFilter() {
        super(NO_FILTER_VERTEX_SHADER, RADIAL_BLUR_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        mBlurSizeLocation = GLES20.glGetUniformLocation(getProgram(), "blurSize");
        mIsInitialized = true;
        setBlurSize(mBlurSize);
    }

    public void setBlurSize(float blurSize) {
        mBlurSize = blurSize;
        if (mIsInitialized) {
            setFloat(mBlurSizeLocation, mBlurSize);
        }
    }
}
