/*
 * Sets the opacity filter from a percentage through range with bounds 0.0 and 1.0, applied with
 * setOpacity.
 */
package jp.drasaria.cuicui.gpuimage.adjuster;

import jp.co.cyberagent.android.gpuimage.GPUImageOpacityFilter;

/**
 *調整機能：{@link jp.co.cyberagent.android.gpuimage.GPUImageOpacityFilter}付属
 *
 */
public class OpacityAdjuster extends Adjuster<GPUImageOpacityFilter> {

	@Override
	public void adjust(int percentage) {
		getFilter().setOpacity(range(percentage, 0.0f, 1.0f));
	}

}
