/*
 * Sets the cool filter's blend ratio from a percentage, using range with bounds 0.0 and 0.4.
 */
package jp.drasaria.cuicui.gpuimage.adjuster;

import jp.drasaria.cuicui.gpuimage.filter.GPUImageCoolFilter;

/**
 *調整機能：{@link jp.drasaria.cuicui.gpuimage.filter.GPUImageCoolFilter}付属
 *
 */
public class CoolAdjuster extends Adjuster<GPUImageCoolFilter> {

	@Override
	public void adjust(int percentage) {
		getFilter().setBlendRatio(range(percentage, 0.0f, 0.4f));
	}

}
