/*
 * Sets the line size of a 3x3 texture sampling filter from a percentage, using range with bounds
 * 0.0 and 5.0.
 */
package jp.drasaria.cuicui.gpuimage.adjuster;

import jp.co.cyberagent.android.gpuimage.GPUImage3x3TextureSamplingFilter;

/**
 *調整機能：{@link jp.co.cyberagent.android.gpuimage.GPUImage3x3TextureSamplingFilter}付属
 *
 */
public class GPU3x3TextureAdjuster extends Adjuster<GPUImage3x3TextureSamplingFilter> {

	@Override
	public void adjust(int percentage) {
		getFilter().setLineSize(range(percentage, 0.0f, 5.0f));
	}

}
