/*
 * Turns a percentage into contrast by passing it to range with bounds 0.0 and 2.0 and setting the
 * result on the filter.
 */
package jp.drasaria.cuicui.gpuimage.adjuster;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;

/**
 *調整機能：{@link jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter}付属
 *
 */
public class ContrastAdjuster extends Adjuster<GPUImageContrastFilter> {

	@Override
	public void adjust(int percentage) {
		getFilter().setContrast(range(percentage, 0.0f, 2.0f));
	}

}
