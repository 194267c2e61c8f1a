/*
 * Adjusts a monochrome filter group by setting the intensity of each monochrome filter in it,
 * through range with bounds 0 and 1.
 */
package jp.drasaria.cuicui.gpuimage.adjuster;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.drasaria.cuicui.gpuimage.filter.GPUImageMonochromeFilter;

/**
 *調整機能：MONOCHROME
 *
 */
public class MonochromeAdjuster extends Adjuster<GPUImageFilterGroup> {

	@Override
	public void adjust(int percentage) {
		for (GPUImageFilter f : getFilter().getFilters()) {
			// Filters of other types in the group stay untouched.
			if (f instanceof GPUImageMonochromeFilter) {
				((GPUImageMonochromeFilter) f).setIntensity(range(percentage, 0F, 1F));
			}
		}
	}

}
