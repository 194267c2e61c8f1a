/*
 * Sets saturation from a percentage, passing it to range with bounds 0.0 and 2.0.
 */
package jp.drasaria.cuicui.gpuimage.adjuster;

import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;

/**
 *調整機能：{@link jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter}付属
 *
 */
public class SaturationAdjuster extends Adjuster<GPUImageSaturationFilter> {

	@Override
	public void adjust(int percentage) {
		getFilter().setSaturation(range(percentage, 0.0f, 2.0f));
	}

}
