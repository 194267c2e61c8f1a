/*
 * Walks the filter group and sets the excluded circle radius of each Gaussian selective blur
 * filter, using range with bounds 0.0 and 0.6.
 */
package jp.drasaria.cuicui.gpuimage.adjuster;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.drasaria.cuicui.gpuimage.filter.GPUImageGaussianSelectiveBlurFilter;

/**
 *調整機能：DOF付属
 *
 */
public class DOFAdjuster extends Adjuster<GPUImageFilterGroup> {
	@Override
	public void adjust(int percentage) {
		for (GPUImageFilter f : getFilter().getFilters()) {
			// Filters of other types in the group are skipped.
			if (f instanceof GPUImageGaussianSelectiveBlurFilter) {
				((GPUImageGaussianSelectiveBlurFilter) f).setExcludeCircleRadius(range(percentage, 0.0f, 0.6f));
			}
		}
	}
}
