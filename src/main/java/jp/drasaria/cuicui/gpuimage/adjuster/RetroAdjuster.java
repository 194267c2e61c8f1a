/*
 * Adjusts a RETRO filter group by setting the light leakage of each retro base filter in it,
 * through range with bounds 0.8 and 1.8.
 */
package jp.drasaria.cuicui.gpuimage.adjuster;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.drasaria.cuicui.gpuimage.filter.GPUImageRetroBaseFilter;
import jp.drasaria.cuicui.util.LogUtil;

/**
 *調整機能：RETRO付属
 *
 */
public class RetroAdjuster extends Adjuster<GPUImageFilterGroup> {
	private static final String TAG = RetroAdjuster.class.getSimpleName();

	@Override
	public void adjust(int percentage) {
		// Logs the incoming percentage on every call.
		LogUtil.d(TAG, "#adjust: percentage = " + percentage);
		for (GPUImageFilter f : getFilter().getFilters()) {
			// Filters of other types in the group are skipped.
			if (f instanceof GPUImageRetroBaseFilter) {
				((GPUImageRetroBaseFilter) f).setLightLeakage(range(percentage, 0.8f, 1.8f));
			}
		}
	}

}
