/*
 * Sets the Sobel edge detection filter's line size from a percentage, through range with bounds
 * 0.0 and 5.0.
 */
package jp.drasaria.cuicui.gpuimage.adjuster;

import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;

/**
 *調整機能：{@link jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection}付属
 *
 */
public class SobelAdjuster extends Adjuster<GPUImageSobelEdgeDetection> {

	@Override
	public void adjust(int percentage) {
		getFilter().setLineSize(range(percentage, 0.0f, 5.0f));
	}

}
