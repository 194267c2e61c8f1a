/*
 * Adds a glow by summing a block of neighbouring samples around each pixel, squaring the sum and
 * adding a scaled share of it to the original colour. brightness is the only uniform and weights
 * every sample. The constructor stores it, and onInit looks up its location once the base program
 * exists and then uploads it. setBrightness stores the value and uploads it only after
 * initialization.
 */
package jp.drasaria.cuicui.gpuimage.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.drasaria.cuicui.constants.Constants;
import jp.drasaria.cuicui.util.LogUtil;

public class GPUImageGlowFilter extends GPUImageFilter {
    private static final String TAG = GPUImageGlowFilter.class.getSimpleName();

    /**
     * The loops take 8 rows by 6 columns, 48 samples spaced 0.004 apart in texture units, each
     * weighted 0.25 · brightness. The squared sum is scaled by 0.012, 0.009 or 0.0075 as the
     * pixel's red channel falls below 0.3, below 0.5, or is higher. For a flat 0.4 grey at
     * brightness 0.5, sum = 48 · 0.4 · 0.125 = 2.4, which squared is 5.76; times 0.009 that adds
     * about 0.052 to each channel.
     */
    public static final String GLOW_FRAGMENT_SHADER = "precision mediump float;" +
            "uniform sampler2D inputImageTexture;\n" +
            "varying vec2 textureCoordinate; \n" +
            "uniform float brightness; // .0~1.0 \n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "   vec4 sum = vec4(0);\n" +
            "   int j;\n" +
            "   int i;\n" +
            "\n" +
            "   for( i= -4 ;i < 4; i++)\n" +
            "   {\n" +
            "        for (j = -3; j < 3; j++)\n" +
            "        {\n" +
            "            sum += texture2D(inputImageTexture, textureCoordinate + vec2(j, i)*0.004) * 0.25 * brightness;\n" +
            "        }\n" +
            "   }\n" +
            "       if (texture2D(inputImageTexture, textureCoordinate).r < 0.3)\n" +
            "    {\n" +
            "       gl_FragColor = sum*sum*0.012 + texture2D(inputImageTexture, textureCoordinate);\n" +
            "    }\n" +
            "    else\n" +
            "    {\n" +
            "        if (texture2D(inputImageTexture, textureCoordinate).r < 0.5)\n" +
            "        {\n" +
            "            gl_FragColor = sum*sum*0.009 + texture2D(inputImageTexture, textureCoordinate);\n" +
            "        }\n" +
            "        else\n" +
            "        {\n" +
            "            gl_FragColor = sum*sum*0.0075 + texture2D(inputImageTexture, textureCoordinate);\n" +
            "        }\n" +
            "    }\n" +
            "}";

    private float mBrightness;
    private int   mBrightnessLocation;

    private boolean mIsInitialized = false;

    public GPUImageGlowFilter() {
        this(0.5f);
    }

    public GPUImageGlowFilter(float brightness) {
        super(Constants.NO_FILTER_VERTEX_SHADER, GLOW_FRAGMENT_SHADER);

        mBrightness = brightness;
        LogUtil.d(TAG, "#constructor: mBrightness = " + mBrightness);
    }

    @Override
    public void onInit() {
        super.onInit();
        mBrightnessLocation = GLES20.glGetUniformLocation(getProgram(), "brightness");

        mIsInitialized = true;
        LogUtil.d(TAG, "#onInit: mBrightness = " + mBrightness);
        setBrightness(mBrightness);
    }

    public void setBrightness(float brightness) {
        LogUtil.d(TAG, "#setLightLeakage: mBrightness = " + brightness);
        mBrightness = brightness;
        if (mIsInitialized) {
            setFloat(mBrightnessLocation, mBrightness);
        }
    }
}
