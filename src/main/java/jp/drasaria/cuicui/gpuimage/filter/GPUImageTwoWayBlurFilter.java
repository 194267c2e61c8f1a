/*
 * Blurs an image along one axis per draw with a normalized Gaussian kernel computed in the
 * fragment shader, so a full two-dimensional blur takes one pass with horizontalPass set and one
 * without. Four uniforms drive it: the tap count, sigma, the axis flag and the step between taps.
 * Each value is kept in a field and sent only after onInit has looked up its location. onInit then
 * replays all four stored values, so any setter may be called before or after initialization.
 */
package jp.drasaria.cuicui.gpuimage.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.drasaria.cuicui.constants.Constants;

public class GPUImageTwoWayBlurFilter extends GPUImageFilter {
  private static final String TAG = GPUImageTwoWayBlurFilter.class.getSimpleName();

  private boolean mIsInitialized = false;

  /**
   * Taps per side are convolutionNum/2 in integer division, so 9 and 8 both give 4 per side and 9
   * taps in all, while values below 2 leave only the centre sample. Weights are built
   * incrementally: starting from y = exp(-1/(2σ²)) and z = y², each step multiplies the weight by
   * y and y by z, giving exp(-i²/(2σ²)) at offset i. With σ = 3 the first step factor is about
   * 0.946. Dividing by coefficientSum makes the weights sum to 1, so the 1/(√(2π)σ) factor
   * cancels; a sigma of zero divides by zero.
   */
  public static final String NEW_BLUR_FRAGMENT_SHADER = ""
      + "\nprecision mediump int;\n"
      + "precision mediump float;\n"
      + "uniform int convolutionNum;\n"
      + "uniform float sigma;     // The sigma value for the gaussian function: higher value means more blur\n"
      + "                         // A good value for 9x9 is around 3 to 5\n"
      + "                         // A good value for 7x7 is around 2.5 to 4\n"
      + "                         // A good value for 5x5 is around 2 to 3.5\n"
      + "                         // ... play around with this based on what you need :)\n"
      + "uniform int horizontalPass; // 0 or 1 to indicate vertical or horizontal pass\n"
      + "uniform float blurSize;  // This should usually be equal to\n"
      + "                         // 1.0f / texture_pixel_width for a horizontal blur, and\n"
      + "                         // 1.0f / texture_pixel_height for a vertical blur.\n"
      + "\n"
      + "uniform sampler2D inputImageTexture;  // Texture that will be blurred by this shader\n"
      + "varying mediump vec2 textureCoordinate; \n"
      + "\n"
      + "const float pi = 3.14159265;\n"
      + "\n"
      + "\n"
      + "void main() {\n"
      + "  float numBlurPixelsPerSide = float(convolutionNum/2); \n"
      + "  vec2 blurMultiplyVec = 0 < horizontalPass ? vec2(1.0, 0.0) : vec2(0.0, 1.0);\n"
      + "  // Incremental Gaussian Coefficent Calculation (See GPU Gems 3 pp. 877 - 889)\n"
      + "  vec3 incrementalGaussian;\n"
      + "  incrementalGaussian.x = 1.0 / (sqrt(2.0 * pi) * sigma);\n"
      + "  incrementalGaussian.y = exp(-0.5 / (sigma * sigma));\n"
      + "  incrementalGaussian.z = incrementalGaussian.y * incrementalGaussian.y;\n"
      + "\n"
      + "  vec4 avgValue = vec4(0.0, 0.0, 0.0, 0.0);\n"
      + "  float coefficientSum = 0.0;\n"
      + "\n"
      + "  // Take the central sample first...\n"
      + "  avgValue += texture2D(inputImageTexture, textureCoordinate) * incrementalGaussian.x;\n"
      + "  coefficientSum += incrementalGaussian.x;\n"
      + "  incrementalGaussian.xy *= incrementalGaussian.yz;\n"
      + "\n"
      + "  // Go through the remaining 8 vertical samples (4 on each side of the center)\n"
      + "  for (float i = 1.0; i <= numBlurPixelsPerSide; i++) { \n"
      + "    avgValue += texture2D(inputImageTexture, textureCoordinate - i * blurSize * \n"
      + "                          blurMultiplyVec) * incrementalGaussian.x;         \n"
      + "    avgValue += texture2D(inputImageTexture, textureCoordinate + i * blurSize * \n"
      + "                          blurMultiplyVec) * incrementalGaussian.x;         \n"
      + "    coefficientSum += 2.0 * incrementalGaussian.x;\n"
      + "    incrementalGaussian.xy *= incrementalGaussian.yz;\n"
      + "  }\n"
      + "\n"
      + "  gl_FragColor = avgValue / coefficientSum;\n"
      + "}";

  /**
   * Values last requested for each uniform, replayed by onInit.
   */
  private float mBlurSize;
  private int mHorizontalPass;
  private float mSigma;
  private int mConvolutionNum;
  
  /**
   * Uniform locations, valid only once onInit has run.
   */
  private int mBlurSizeLocation;
  private int mHorizontalPassLocation;
  private int mSigmaLocation;
  private int mConvolutionNumLocation;

  /**
   * horizontalPass above 0 blurs along x, and 0 or less along y; blurSize is the step between taps
   * in texture coordinates.
   */
  public GPUImageTwoWayBlurFilter(int horizontalPass, float blurSize, float sigma, int convolutionNum) {
    super(Constants.NO_FILTER_VERTEX_SHADER, NEW_BLUR_FRAGMENT_SHADER);
    mHorizontalPass = horizontalPass;
    mBlurSize = blurSize;
    mSigma = sigma;
    mConvolutionNum = convolutionNum;
  }

  @Override
  public void onInit() {
    super.onInit();
    mBlurSizeLocation = GLES20.glGetUniformLocation(getProgram(), "blurSize");
    mHorizontalPassLocation = GLES20.glGetUniformLocation(getProgram(), "horizontalPass");
    mSigmaLocation = GLES20.glGetUniformLocation(getProgram(), "sigma");
    mConvolutionNumLocation = GLES20.glGetUniformLocation(getProgram(), "convolutionNum");
    // Raised only after all four locations are known, so the setters below upload to valid
    // locations.
    mIsInitialized = true ;
    setBlurSize(mBlurSize);
    setHorizontalPass(mHorizontalPass);
    setSigma(mSigma);
    setConvolutionNum(mConvolutionNum);
  }

  public void setBlurSize(float blurSize) {
    mBlurSize = blurSize;

    if (mIsInitialized) {
      setFloat(mBlurSizeLocation, mBlurSize);
    }
  }

  /**
   * Sent with setInteger because the shader declares it as an int uniform; any positive value
   * selects the horizontal axis.
   */
  public void setHorizontalPass(int horizontalPass) {
    mHorizontalPass = horizontalPass;

    if (mIsInitialized) {
      setInteger(mHorizontalPassLocation, mHorizontalPass);
    }
  }

  public void setSigma(float sigma) {
    mSigma = sigma;
    if (mIsInitialized) {
      setFloat(mSigmaLocation, mSigma);
    }
  }

  /**
   * Also an int in the shader, where integer division halves it into taps per side.
   */
  public void setConvolutionNum(int convolutionNum) {
    mConvolutionNum = convolutionNum;
    if (mIsInitialized) {
      setInteger(mConvolutionNumLocation, mConvolutionNum);
    }
  }
}
