/*
 * Sets only the red channel of the RGB filter from a percentage, through range with bounds 0.0 and
 * 1.0.
 */
package jp.drasaria.cuicui.gpuimage.adjuster;

import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;

/**
 *調整機能：{@link jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter}付属
 *
 */
public class RGBAdjuster extends Adjuster<GPUImageRGBFilter> {

	@Override
	public void adjust(int percentage) {
		getFilter().setRed(range(percentage, 0.0f, 1.0f));
	}

}
