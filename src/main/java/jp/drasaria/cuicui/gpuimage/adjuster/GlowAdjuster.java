/*
 * Sets the glow filter's brightness from a percentage, passed through range with bounds 0 and 1.
 */
package jp.drasaria.cuicui.gpuimage.adjuster;

import jp.drasaria.cuicui.gpuimage.filter.GPUImageGlowFilter;

/**
 *調整機能：{@link jp.drasaria.cuicui.gpuimage.filter.GPUImageGlowFilter}付属
 *
 */
public class GlowAdjuster extends Adjuster<GPUImageGlowFilter> {

	@Override
	public void adjust(int percentage) {
		getFilter().setBrightness(range(percentage, 0F, 1F));
	}

}
