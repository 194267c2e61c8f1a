/*
 * Sets the dissolve blend filter's mix from a percentage, passed through range with bounds 0.0 and
 * 1.0.
 */
package jp.drasaria.cuicui.gpuimage.adjuster;

import jp.co.cyberagent.android.gpuimage.GPUImageDissolveBlendFilter;

/**
 *調整機能：{@link jp.co.cyberagent.android.gpuimage.GPUImageDissolveBlendFilter}付属
 *
 */
public class DissolveBlendAdjuster extends Adjuster<GPUImageDissolveBlendFilter> {

	@Override
	public void adjust(int percentage) {
		getFilter().setMix(range(percentage, 0.0f, 1.0f));
	}

}
