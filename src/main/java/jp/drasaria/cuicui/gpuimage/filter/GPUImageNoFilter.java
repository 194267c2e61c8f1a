package jp.drasaria.cuicui.gpuimage.filter;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Draws the input texture unchanged, using the same pass-through vertex shader as the other
 * filters in this package. It has no uniforms, so onInit looks nothing up.
 */
public class GPUImageNoFilter extends GPUImageFilter {
    private static final String TAG = GPUImageNoFilter.class.getSimpleName();

    private boolean mIsInitialized = false;

    /**
     * Vertex positions are used as given, so no matrix or flip is applied.
     */
    public GPUImageNoFilter() {
        super("\n\nattribute vec4 position;    // Per-vertex position information we will pass in.                      \n                            \nattribute vec4 inputTextureCoordinate;   // This will be passed into the fragment shader.        \n      \nvarying vec2 textureCoordinate;\n// The entry point for our vertex shader.  \nvoid main()                                                   \n{                                                         \n  // Pass through the texture coordinate.\n  textureCoordinate = inputTextureCoordinate.xy;                                      \n          \n  // gl_Position is a special variable used to store the final position.\n  // Multiply the vertex by the matrix to get the final point in normalized screen coordinates.\n  gl_Position = position;                             \n}     ",
                "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying highp vec2 textureCoordinate; \n" +
                "\n" +
                "void main() \n" +
                "{ \n" +
                "     gl_FragColor = (texture2D(inputImageTexture, textureCoordinate)); \n" +
                "}");

    }

    @Override
    public void onInit() {
        super.onInit();

        mIsInitialized = true;
    }

}
