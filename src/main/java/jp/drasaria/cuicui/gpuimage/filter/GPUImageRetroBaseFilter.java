/*
 * Fades a picture towards warm tones on the GPU and adds a glow that is strongest at texture
 * coordinate (0, 0). The fragment shader keeps 80% of each channel, adds a small warm offset, then
 * adds a leak term scaled by the lightLeakage uniform. The uniform's location exists only after
 * onInit, so setLightLeakage always stores the value but sends it to the shader only once
 * initialised. onInit then replays the stored value, so a value set before initialisation is not
 * lost.
 */
package jp.drasaria.cuicui.gpuimage.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Faded, warm old-photo colours with light leaking in from the top left; lightLeakage scales the
 * leak's brightness.
 */
public class GPUImageRetroBaseFilter extends GPUImageFilter {
    private static final String TAG = GPUImageRetroBaseFilter.class.getSimpleName();

    /**
     * With lightLeakage 1, a pixel at (0, 0) gains 0.25 red, 0.15 green and 0.05 blue. At distance
     * 1 the leak is zero, and farther out, towards the opposite corner, the term goes below zero.
     * min clamps each channel at 1.0, and alpha is passed through unchanged.
     */
    public static final String RETRO_BASE_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform lowp float lightLeakage;\n" +
            "\n" +
            " void main()\n" +
            " {\n" +
            "     lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     lowp vec3 faded = color.rgb * 0.8 + vec3(0.12, 0.08, 0.02);\n" +
            "     lowp float leak = (1.0 - distance(textureCoordinate, vec2(0.0, 0.0))) * 0.25 * lightLeakage;\n" +
            "     gl_FragColor = vec4(min(faded + vec3(leak, leak * 0.6, leak * 0.2), 1.0), color.a);\n" +
            " }";

    private float mLightLeakage = 1.0f;
    private int mLightLeakageLocation;
    private boolean mIsInitialized = false;

    public GPUImageRetroBaseFilter() {
        super(NO_FILTER_VERTEX_SHADER, RETRO_BASE_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        mLightLeakageLocation = GLES20.glGetUniformLocation(getProgram(), "lightLeakage");
        mIsInitialized = true;
        setLightLeakage(mLightLeakage);
    }

    public void setLightLeakage(float lightLeakage) {
        mLightLeakage = lightLeakage;
        if (mIsInitialized) {
            setFloat(mLightLeakageLocation, mLightLeakage);
        }
    }
}
