/*
 * Sets the hue filter's hue from a percentage, using range with bounds 0.0 and 360.0.
 */
package jp.drasaria.cuicui.gpuimage.adjuster;

import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;

/**
 *調整機能：{@link jp.co.cyberagent.android.gpuimage.GPUImageHueFilter}付属
 *
 */
public class HueAdjuster extends Adjuster<GPUImageHueFilter> {

	@Override
	public void adjust(int percentage) {
		getFilter().setHue(range(percentage, 0.0f, 360.0f));
	}

}
