/*
 * Sets the number of color levels from a percentage, calling range with the integer bounds 1 and
 * 50.
 */
package jp.drasaria.cuicui.gpuimage.adjuster;

import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;

/**
 *調整機能：{@link jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter}付属
 *
 */
public class PosterizeAdjuster extends Adjuster<GPUImagePosterizeFilter> {

	@Override
	public void adjust(int percentage) {
		getFilter().setColorLevels(range(percentage, 1, 50));
	}

}
