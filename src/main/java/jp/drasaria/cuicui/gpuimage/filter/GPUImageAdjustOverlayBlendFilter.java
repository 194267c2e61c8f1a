/*
 * Compiles the overlay shader through the two-input base class. It keeps blendRatio in a field so
 * the ratio can be set before or after the GL program exists.
 */
package jp.drasaria.cuicui.gpuimage.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/**
 * Overlay-blends the second input onto the first, then mixes that with the first input at
 * blendRatio (0: the first input, 1: the full overlay).
 */
public class GPUImageAdjustOverlayBlendFilter extends GPUImageTwoInputFilter {
    private static final String TAG = GPUImageAdjustOverlayBlendFilter.class.getSimpleName();

    /**
     * Where the base is below 0.5 a channel becomes 2 × base × overlay, otherwise 1 − 2 × (1 −
     * base) × (1 − overlay). An overlay of 0.5 leaves the base unchanged: base 0.25 gives 2 × 0.25
     * × 0.5 = 0.25, and base 0.75 gives 1 − 2 × 0.25 × 0.5 = 0.75. Alpha always comes from the
     * base.
     */
    public static final String ADJUST_OVERLAY_BLEND_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
            " varying highp vec2 textureCoordinate2;\n" +
            "\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform sampler2D inputImageTexture2;\n" +
            " uniform lowp float blendRatio;\n" +
            "\n" +
            " void main()\n" +
            " {\n" +
            "     mediump vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     mediump vec4 overlay = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "     mediump vec3 low = 2.0 * base.rgb * overlay.rgb;\n" +
            "     mediump vec3 high = 1.0 - 2.0 * (1.0 - base.rgb) * (1.0 - overlay.rgb);\n" +
            "     mediump vec3 blended = mix(low, high, step(0.5, base.rgb));\n" +
            "     gl_FragColor = vec4(mix(base.rgb, blended, blendRatio), base.a);\n" +
            " }";

    private float mBlendRatio;
    private int mBlendRatioLocation;
    private boolean mIsInitialized = false;

    public GPUImageAdjustOverlayBlendFilter(float blendRatio) {
        super(ADJUST_OVERLAY_BLEND_FRAGMENT_SHADER);
        mBlendRatio = blendRatio;
    }

    @Override
    public void onInit() {
        super.onInit();
        // The uniform's location exists only once the program is linked, so setBlendRatio may
        // write the uniform only after this point.
        mBlendRatioLocation = GLES20.glGetUniformLocation(getProgram(), "blendRatio");
        mIsInitialized = true;
        setBlendRatio(mBlendRatio);
    }

    public void setBlendRatio(float blendRatio) {
        mBlendRatio = blendRatio;
        // Before onInit the value is only stored; onInit then sends it.
        if (mIsInitialized) {
            setFloat(mBlendRatioLocation, mBlendRatio);
        }
    }
}
