/*
 * Sets the library vignette filter's vignette end from a percentage, through range with bounds 0.0
 * and 1.0.
 */
package jp.drasaria.cuicui.gpuimage.adjuster;

import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 *調整機能：{@link jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter}付属
 *
 */
public class VignetteAdjuster extends Adjuster<GPUImageVignetteFilter> {

	@Override
	public void adjust(int percentage) {
		getFilter().setVignetteEnd(range(percentage, 0.0f, 1.0f));
	}

}
