/*
 * Sets gamma from a percentage by passing it to range with bounds 0.0 and 3.0.
 */
package jp.drasaria.cuicui.gpuimage.adjuster;

import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;

/**
 *調整機能：{@link jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter}付属
 *
 */
public class GammaAdjuster extends Adjuster<GPUImageGammaFilter> {

	@Override
	public void adjust(int percentage) {
		getFilter().setGamma(range(percentage, 0.0f, 3.0f));
	}

}
