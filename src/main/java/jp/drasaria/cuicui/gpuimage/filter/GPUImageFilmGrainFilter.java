/*
 * Darkens each pixel of the input texture by a pseudo-random amount to give a grain texture, with
 * the strength uniform capping how far a pixel can fall. The constructor stores width, height,
 * strength and a random seed in fields. onInit must run after the base class has built the
 * program: it looks up each uniform location, marks the filter initialized and pushes every stored
 * value to the shader. Each setter keeps its value in a field and uploads it only once
 * initialized, so values set earlier take effect at onInit.
 */
package jp.drasaria.cuicui.gpuimage.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.drasaria.cuicui.constants.Constants;

public class GPUImageFilmGrainFilter extends GPUImageFilter {
    private static final String TAG = GPUImageFilmGrainFilter.class.getSimpleName();

    /**
     * rand folds a dot product into fract(sin(...)), giving a value in [0, 1). noiseBias then
     * spans 1 − strength up to 1. With the default strength 0.1, noise 0 scales the colour by 0.9
     * and noise 1 leaves it unchanged. The seed only shifts the sampled coordinate by fract(seed)
     * · 0.01.
     */
    public static final String FILM_GRAIN_FRAGMENT_SHADER = "precision highp float; \n" +
            "uniform sampler2D inputImageTexture;\n" +
            "varying vec2 textureCoordinate; \n" +
            "uniform float width;\n" +
            "uniform float height;\n" +
            "uniform float strength;\n" +
            "uniform float seed;  // 0.0-1.0\n" +
            "float rand(vec2 co)\n" +
            "{\n" +
            "    float a = 12.9898;\n" +
            "    float b = 78.233;\n" +
            "    float c = 43758.5453;\n" +
            "    float dt= dot(co.xy ,vec2(a,b));\n" +
            "    float sn= mod(dt,3.14);\n" +
            "    return fract(sin(sn) * c);\n" +
            "}\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "  // mask\n" +
            "  float wide = width / height;\n" +
            "  float high = 1.0;\n" +
            "  vec2 position = vec2(textureCoordinate.x * wide, textureCoordinate.y);\n" +
            "\n" +
            "  float rsrc = fract(seed) * 0.01;\n" +
            "  \n" +
            "  float noise = rand(textureCoordinate * vec2(0.1, 1.0) + vec2(rsrc, rsrc));\n" +
            "  float noiseBias = 1.0 - (1.0 - noise) * strength;\n" +
            "  \n" +
            "  vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
            "  gl_FragColor = base * noiseBias;\n" +
            "}";

    private float mWidth;
    private int   mWidthLocation;
    private float mHeight;
    private int   mHeightLocation;
    private float mSeed;
    private int   mSeedLocation;
    private float mStrength;
    private int   mStrengthLocation;

    private boolean mIsInitialized = false;

    public GPUImageFilmGrainFilter(float width, float height, float strength) {
        super(Constants.NO_FILTER_VERTEX_SHADER, FILM_GRAIN_FRAGMENT_SHADER);

        mWidth = width;
        mHeight = height;
        // Math.random returns a value in [0, 1), so the grain offset varies between instances.
        mSeed = (float) Math.random();
        mStrength = strength;
    }

    public GPUImageFilmGrainFilter(float width, float height) {
        this(width, height, 0.1f);
    }

    @Override
    public void onInit() {
        super.onInit();
        mWidthLocation = GLES20.glGetUniformLocation(getProgram(), "width");
        mHeightLocation = GLES20.glGetUniformLocation(getProgram(), "height");
        mSeedLocation = GLES20.glGetUniformLocation(getProgram(), "seed");
        mStrengthLocation = GLES20.glGetUniformLocation(getProgram(), "strength");

        // Set before the setters run so that their guarded branch uploads the stored values
        // instead of only keeping them.
        mIsInitialized = true;
        setWidth(mWidth);
        setHeight(mHeight);
        setSeed(mSeed);
        setStrength(mStrength);
    }

    public void setWidth(float width) {
        mWidth = width;
        if (mIsInitialized) {
            setFloat(mWidthLocation, mWidth);
        }
    }

    public void setHeight(float height) {
        mHeight = height;
        if (mIsInitialized) {
            setFloat(mHeightLocation, mHeight);
        }
    }

    public void setSeed(float seed) {
        mSeed = seed;
        if (mIsInitialized) {
            setFloat(mSeedLocation, mSeed);
        }
    }

    public void setStrength(float strength) {
        mStrength = strength;
        if (mIsInitialized) {
            setFloat(mStrengthLocation, mStrength);
        }
    }
}
