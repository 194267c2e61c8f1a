/*
 * Warms an image on the GPU. The fragment shader lays a pink-to-purple gradient over each pixel
 * using a screen blend scaled by blendRatio, then raises the contrast. The ratio is kept in a
 * field and pushed to the shader's blendRatio uniform only after onInit has found its location, so
 * setBlendRatio may be called before or after initialisation.
 */
package jp.drasaria.cuicui.gpuimage.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.drasaria.cuicui.constants.Constants;

public class GPUImageWarmFilter extends GPUImageFilter {
    private static final String TAG = GPUImageWarmFilter.class.getSimpleName();

    /**
     * In the gradient, red and green follow textureCoordinate.y and blue follows x; for example,
     * red runs from 213/255 at y=0 to 180/255 at y=1. A screen blend with mask 0.5, alpha 0.2 and
     * image 0.5 gives 1-(0.9*0.5)=0.55. contrast(c, 0.2) scales around 0.5 by tan(0.3π)≈1.38 and
     * caps the result at 1.0 only from above.
     */
    public static final String WARM_FRAGMENT_SHADER = "precision mediump float; \n" +
            "uniform float blendRatio; // .0 ~ 0.4\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "varying vec2 textureCoordinate; \n" +
            "\n" +
            "//Color gradient\n" +
            "vec4 RandomGradientWarm() {\n" +
            "\n" +
            "  vec4 color;\n" +
            "    vec3 purple = vec3(180./255., 151./255., 202./255.);\n" +
            "    vec3 pink = vec3(213./255., 66./255., 108./255.);\n" +
            "\n" +
            "    color.r = textureCoordinate.y * (purple.r - pink.r) + pink.r;\n" +
            "    color.g = textureCoordinate.y * (purple.g - pink.g) + pink.g;\n" +
            "    color.b = textureCoordinate.x * (purple.b - pink.b) + pink.b;\n" +
            "  color.a = 1.;\n" +
            "  \n" +
            "  return color;\n" +
            "\n" +
            "}\n" +
            "\n" +
            "//Screen blend\n" +
            "vec3 ScreenBlend(vec3 maskPixelComponent, float alpha, vec3 imagePixelComponent) {\n" +
            "  return 1.0 - (1.0 - (maskPixelComponent * alpha)) * (1.0 - imagePixelComponent);\n" +
            "}\n" +
            "\n" +
            "//contrast adjust\n" +
            "vec3 contrast(vec3 color, float contrast) {\n" +
            "  const float PI = 3.14159265;\n" +
            "  return min(vec3(1.0), ((color - 0.5) * (tan((contrast + 1.0) * PI / 4.0) ) + 0.5));\n" +
            "}\n" +
            "\n" +
            "void main() {\n" +
            "  vec3 color = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
            "  vec4 layer_color = RandomGradientWarm();\n" +
            "  \n" +
            "  color = ScreenBlend(layer_color.rgb,  blendRatio,  color);\n" +
            "  \n" +
            "  color = contrast(color, 0.2);\n" +
            "  \n" +
            "  gl_FragColor = vec4(color, 1.0);\n" +
            "}"
            ;

    private boolean mIsInitialized = false;
    private int mBlendRatioLocation;
    /**
     * Last ratio requested, kept so that onInit can apply a value that was set before the program
     * existed.
     */
    private float mBlendRatio;

    public GPUImageWarmFilter() {
        this(0.2f);
    }

    public GPUImageWarmFilter(final float blendRatio) {
        super(Constants.NO_FILTER_VERTEX_SHADER, WARM_FRAGMENT_SHADER);

        mBlendRatio = blendRatio;
    }

    @Override
    public void onInit() {
        super.onInit();
        mBlendRatioLocation = GLES20.glGetUniformLocation(getProgram(), "blendRatio");
        // The flag must be true before the call below; otherwise setBlendRatio would only store
        // the value and the uniform would keep its default.
        mIsInitialized = true;
        setBlendRatio(mBlendRatio);
    }

    public void setBlendRatio(final float ratio) {
        mBlendRatio = ratio;
        // The uniform can only be set once the program exists
        if (mIsInitialized) {
            setFloat(mBlendRatioLocation, mBlendRatio);
        }
    }
}
