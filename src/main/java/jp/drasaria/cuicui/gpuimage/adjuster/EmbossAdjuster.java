/*
 * Maps a percentage to emboss intensity by calling range with bounds 0.0 and 4.0 and applying it
 * to the filter.
 */
package jp.drasaria.cuicui.gpuimage.adjuster;

import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;

/**
 *調整機能：{@link jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter}付属
 *
 */
public class EmbossAdjuster extends Adjuster<GPUImageEmbossFilter> {

	@Override
	public void adjust(int percentage) {
		getFilter().setIntensity(range(percentage, 0.0f, 4.0f));
	}

}
