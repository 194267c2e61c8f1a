/*
 * Sets the pixel size from a percentage through range with bounds 1.0 and 100.0, so the lower
 * bound is one, not zero.
 */
package jp.drasaria.cuicui.gpuimage.adjuster;

import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;

/**
 *調整機能：{@link jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter}付属
 *
 */
public class PixelationAdjuster extends Adjuster<GPUImagePixelationFilter> {

	@Override
	public void adjust(int percentage) {
		getFilter().setPixel(range(percentage, 1.0f, 100.0f));
	}

}
