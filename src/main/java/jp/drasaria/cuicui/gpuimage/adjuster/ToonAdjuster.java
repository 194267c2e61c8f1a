/*
 * Sets the toon filter's apply range from a percentage, through range with bounds 0.1 and 0.4.
 */
package jp.drasaria.cuicui.gpuimage.adjuster;

import jp.drasaria.cuicui.gpuimage.filter.GPUImageToonFilter;

/**
 *調整機能：{@link jp.drasaria.cuicui.gpuimage.filter.GPUImageToonFilter}付属
 *
 */
public class ToonAdjuster extends Adjuster<GPUImageToonFilter> {

	@Override
	public void adjust(int percentage) {
		getFilter().setApplyRange(range(percentage, 0.1f, 0.4f));
	}

}
