/*
 * Drives a brightness filter from a percentage: the value is passed to range with bounds -1.0 and
 * 1.0, and the result is set as the brightness.
 */
package jp.drasaria.cuicui.gpuimage.adjuster;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;

/**
 *調整機能：{@link jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter}付属
 *
 */
public class BrightnessAdjuster extends Adjuster<GPUImageBrightnessFilter> {

	@Override
	public void adjust(int percentage) {
		getFilter().setBrightness(range(percentage, -1.0f, 1.0f));
	}

}
