/*
 * Sets the warm filter's blend ratio from a percentage, through range with bounds 0.0 and 0.4.
 */
package jp.drasaria.cuicui.gpuimage.adjuster;

import jp.drasaria.cuicui.gpuimage.filter.GPUImageWarmFilter;

/**
 *調整機能：{@link jp.drasaria.cuicui.gpuimage.filter.GPUImageWarmFilter}付属
 *
 */
public class WarmAdjuster extends Adjuster<GPUImageWarmFilter> {

	@Override
	public void adjust(int percentage) {
		getFilter().setBlendRatio(range(percentage, 0.0f, 0.4f));
	}

}
