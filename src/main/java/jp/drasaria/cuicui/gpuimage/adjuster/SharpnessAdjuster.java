/*
 * Sets sharpness from a percentage through range with bounds 0.0 and 4.0.
 */
package jp.drasaria.cuicui.gpuimage.adjuster;

import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;

/**
 *調整機能：{@link jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter}付属
 *
 */
public class SharpnessAdjuster extends Adjuster<GPUImageSharpenFilter> {

	@Override
	public void adjust(int percentage) {
		getFilter().setSharpness(range(percentage, 0.0f, 4.0f));
	}

}
