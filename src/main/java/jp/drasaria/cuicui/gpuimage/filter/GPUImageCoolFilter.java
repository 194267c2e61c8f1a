/*
 * Tints the image with a colour gradient and raises its contrast in one fragment shader pass. Only
 * blendRatio is adjustable: it is stored until onInit finds its uniform location and then sent,
 * and later calls to setBlendRatio send it straight away.
 */
package jp.drasaria.cuicui.gpuimage.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.drasaria.cuicui.constants.Constants;

public class GPUImageCoolFilter extends GPUImageFilter {
    private static final String TAG = GPUImageCoolFilter.class.getSimpleName();
    /**
     * The gradient runs from dark blue at coordinate 0 to light purple at 1, with red and green
     * along y and blue along x. It is screen-blended onto the pixel at weight blendRatio: with
     * mask 0.5, ratio 0.2 and pixel 0.5, the result is 1 - 0.9 * 0.5 = 0.55. The contrast step
     * then scales around 0.5 by tan(1.2 * PI / 4) ≈ 1.38, so 0.55 becomes about 0.57, capped at 1.
     */
    public static final String COOL_FRAGMENT_SHADER = "" +
            "precision mediump float; \n" +
            "uniform float blendRatio; // .0 ~ 0.4\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "varying vec2 textureCoordinate; \n" +
            "\n" +
            "//Color gradient\n" +
            "vec4 RandomGradientWarm() {\n" +
            "\n" +
            "  vec4 color;\n" +
            "    vec3 purple = vec3(180./255., 151./255., 202./255.);\n" +
            "    vec3 blue = vec3(0./255., 0./255., 128./255.);\n" +
            "\n" +
            "    color.r = textureCoordinate.y * (purple.r - blue.r) + blue.r;\n" +
            "    color.g = textureCoordinate.y * (purple.g - blue.g) + blue.g;\n" +
            "    color.b = textureCoordinate.x * (purple.b - blue.b) + blue.b;\n" +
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
            "}";
    private int mBlendRatioLocation;
    private float mBlendRatio;
    private boolean mIsInitialized = false;

    public GPUImageCoolFilter(float blendRatio) {
        super(Constants.NO_FILTER_VERTEX_SHADER, COOL_FRAGMENT_SHADER);
        mBlendRatio = blendRatio;
    }

    /**
     * Default blend weight of 0.2, midway through the 0 to 0.4 range given in the shader comment.
     */
    public GPUImageCoolFilter() {
        this(0.2f);
    }

    @Override
    public void onInit() {
        super.onInit();

        mBlendRatioLocation = GLES20.glGetUniformLocation(getProgram(), "blendRatio");

        // Set before setBlendRatio so the stored value is sent to the new uniform.
        mIsInitialized = true;

        setBlendRatio(mBlendRatio);
    }

    public void setBlendRatio(float ratio) {
        mBlendRatio = ratio;
        if (mIsInitialized) {
            setFloat(mBlendRatioLocation, mBlendRatio);
        }
    }
}
