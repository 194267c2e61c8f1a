/*
 * Sets sepia intensity from a percentage through range with bounds 0.0 and 1.0.
 */
package jp.drasaria.cuicui.gpuimage.adjuster;

import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

/**
 *調整機能：{@link jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter}付属
 *
 */
public class SepiaAdjuster extends Adjuster<GPUImageSepiaFilter> {

	@Override
	public void adjust(int percentage) {
		getFilter().setIntensity(range(percentage, 0.0f, 1.0f));
	}

}
