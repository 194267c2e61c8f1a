/*
 * Adjusts a LOMO filter group by setting the vignette end of each vignette filter in it, through
 * range with bounds 0.35 and 1.0.
 */
package jp.drasaria.cuicui.gpuimage.adjuster;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.drasaria.cuicui.gpuimage.filter.GPUImageVignetteFilter;
import jp.drasaria.cuicui.util.LogUtil;

/**
 *調整機能：LOMO付属
 *
 */
public class LomoAdjuster extends Adjuster<GPUImageFilterGroup> {
	private static final String TAG = LomoAdjuster.class.getSimpleName();

	@Override
	public void adjust(int percentage) {
		// Logs the incoming percentage on every call.
		LogUtil.d(TAG, "#adjust: percentage = " + percentage);
		for (GPUImageFilter f : getFilter().getFilters()) {
			// Filters of other types in the group are skipped.
			if (f instanceof GPUImageVignetteFilter) {
				((GPUImageVignetteFilter) f).setVignetteEnd(range(percentage, 0.35f, 1.0f));
			}
		}
	}

}
