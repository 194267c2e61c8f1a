/*
 * Pairs the no-op filter with an adjuster that ignores the percentage, so adjusting it changes
 * nothing.
 */
package jp.drasaria.cuicui.gpuimage.adjuster;

import jp.drasaria.cuicui.gpuimage.filter.GPUImageNoFilter;

/**
 *調整機能：{@link jp.drasaria.cuicui.gpuimage.filter.GPUImageNoFilter}付属
 *
 */
public class NoFilterAdjuster extends Adjuster<GPUImageNoFilter> {

	@Override
	public void adjust(int percentage) {
		// NOP
	}

}
