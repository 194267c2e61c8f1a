/*
 * Sets the exposure filter from a percentage through range with bounds -10.0 and 10.0, a span that
 * includes negative values.
 */
package jp.drasaria.cuicui.gpuimage.adjuster;

import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;

/**
 *調整機能：{@link jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter}付属
 *
 */
public class ExposureAdjuster extends Adjuster<GPUImageExposureFilter> {

	@Override
	public void adjust(int percentage) {
		getFilter().setExposure(range(percentage, -10.0f, 10.0f));
	}

}
