/*
 * Adjusts the ORTON effect by setting the adjustable overlay blend filter's blend ratio, through
 * range with bounds 0.1 and 0.9.
 */
package jp.drasaria.cuicui.gpuimage.adjuster;

import jp.drasaria.cuicui.gpuimage.filter.GPUImageAdjustOverlayBlendFilter;
import jp.drasaria.cuicui.util.LogUtil;

/**
 *調整機能：ORTON付属
 *
 */
public class OrtonAdjuster extends Adjuster<GPUImageAdjustOverlayBlendFilter> {
	private static final String TAG = OrtonAdjuster.class.getSimpleName();

	@Override
	public void adjust(int percentage) {
		// Logs the percentage on each call.
		LogUtil.d(TAG, "percentage = " + percentage);
		getFilter().setBlendRatio(range(percentage, 0.1f, 0.9f));
	}

}
