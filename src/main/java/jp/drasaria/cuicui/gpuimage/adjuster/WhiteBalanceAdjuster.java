/*
 * Sets the white balance temperature from a percentage, through range with bounds 5000.0 and
 * 8000.0.
 */
package jp.drasaria.cuicui.gpuimage.adjuster;

import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 *調整機能：{@link jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter}付属
 *
 */
public class WhiteBalanceAdjuster extends Adjuster<GPUImageWhiteBalanceFilter> {

	@Override
	public void adjust(int percentage) {
		getFilter().setTemperature(range(percentage, 5000.0f, 8000.0f));
	}

}
