/*
 * Warps the image inside a circle around a point given in window pixels and leaves pixels outside
 * it unchanged. center and screenSize are two-element arrays, radius is in pixels, and difraction
 * starts at 10. onInit looks up the four uniform locations once the base program exists, marks the
 * filter initialized and pushes the stored values. Each setter stores its value and uploads it
 * only after that, so earlier calls apply at onInit.
 */
package jp.drasaria.cuicui.gpuimage.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.drasaria.cuicui.constants.Constants;

public class GPUImageMagnifyFilter extends GPUImageFilter {
    private static final String TAG = GPUImageMagnifyFilter.class.getSimpleName();

    /**
     * Inside the circle the pixel's offset from center is scaled by (radius − h) / sqrt(radius² −
     * r²), with h = difraction · 0.5 · radius. The result is turned back into texture coordinates
     * by dividing by screenSize. With the default difraction of 10, h is five times radius, so at
     * r = 0 the scale is −4. Its magnitude grows toward the edge as the square root nears zero.
     */
    public static final String MAGNIFY_FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            " uniform sampler2D inputImageTexture;\n" +
            " \n" +
            "uniform float    radius;\n" +
            "uniform float    difraction;\n" +
            "uniform vec2    center;\n" +
            "uniform vec2    screenSize; // h / w\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec2  tc = textureCoordinate;\n" +
            "    vec2  xy = vec2(gl_FragCoord.x, gl_FragCoord.y) - center.xy;\n" +
            "    float  r = sqrt(xy.x * xy.x + xy.y * xy.y);\n" +
            "    if (r < radius)\n" +
            "    {\n" +
            "        float  h = difraction * 0.5 * radius;\n" +
            "        vec2  new_xy = r < radius ? xy * (radius - h) / sqrt(radius * radius - r * r) : xy;\n" +
            "        tc = (new_xy + center) / screenSize;\n" +
            "    }\n" +
            "    gl_FragColor = texture2D(inputImageTexture, tc);\n" +
            "}";

    private float   mRadius;
    private int     mRadiusLocation;
    private float   mDifraction;
    private int     mDifractionLocation;
    private float[] mCenter;
    private int     mCenterLocation;
    private float[] mScreenSize;
    private int     mScreenSizeLocation;

    private boolean mIsInitialized = false;

    public GPUImageMagnifyFilter(float[] center, float[] screenSize, float radius) {
        super(Constants.NO_FILTER_VERTEX_SHADER, MAGNIFY_FRAGMENT_SHADER);

        // Keeps the caller's arrays rather than copies; their contents are read when onInit or a
        // setter uploads them.
        mCenter = center;
        mScreenSize = screenSize;
        mRadius = radius;
        mDifraction = 10.0f;
    }

    @Override
    public void onInit() {
        super.onInit();
        mScreenSizeLocation = GLES20.glGetUniformLocation(getProgram(), "screenSize");
        mCenterLocation = GLES20.glGetUniformLocation(getProgram(), "center");
        mRadiusLocation = GLES20.glGetUniformLocation(getProgram(), "radius");
        mDifractionLocation = GLES20.glGetUniformLocation(getProgram(), "difraction");

        mIsInitialized = true;
        setCenter(mCenter);
        setScreenSize(mScreenSize);
        setRadius(mRadius);
        setDifraction(mDifraction);
    }

    public void setDifraction(float difraction) {
        mDifraction = difraction;
        if (mIsInitialized) {
            setFloat(mDifractionLocation, mDifraction);
        }
    }

    public void setCenter(float[] center) {
        mCenter = center;
        if (mIsInitialized) {
            setFloatVec2(mCenterLocation, mCenter);
        }
    }

    public void setScreenSize(float[] screenSize) {
        mScreenSize = screenSize;
        if (mIsInitialized) {
            setFloatVec2(mScreenSizeLocation, mScreenSize);
        }
    }

    public void setRadius(float radius) {
        mRadius = radius;
        if (mIsInitialized) {
            setFloat(mRadiusLocation, mRadius);
        }
    }
}
