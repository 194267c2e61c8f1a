/*
 * Sets the radial blur filter's blur size from a percentage, through range with bounds 0.0 and
 * 2.0.
 */
package jp.drasaria.cuicui.gpuimage.adjuster;

import jp.drasaria.cuicui.gpuimage.filter.GPUImageRadialBlurFilter;

/**
 *調整機能：{@link jp.drasaria.cuicui.gpuimage.filter.GPUImageRadialBlurFilter}付属
 *
 */
public class RadialBlurAdjuster extends Adjuster<GPUImageRadialBlurFilter> {

	@Override
	public void adjust(int percentage) {
		getFilter().setBlurSize(range(percentage, 0.0f, 2.0f));
	}

}
