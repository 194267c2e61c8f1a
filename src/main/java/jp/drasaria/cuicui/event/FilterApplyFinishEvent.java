/*
 * Wraps an AdjustFilterTools after a filter is applied. The bitmap, filter adjuster and GPUImage
 * getters read the tools' fields at call time, so they reflect any later change made to that
 * shared object.
 */
package jp.drasaria.cuicui.event;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.drasaria.cuicui.gpuimage.adjuster.FilterAdjuster;
import jp.drasaria.cuicui.gpuimage.model.AdjustFilterTools;

/**
 * After Apply Filter Image has finished
 */
public class FilterApplyFinishEvent {
	@SuppressWarnings("unused")
	private static final String TAG = FilterApplyFinishEvent.class.getSimpleName();
	private final AdjustFilterTools mTools;


	public FilterApplyFinishEvent(AdjustFilterTools tools){
		mTools = tools;
	}

	public AdjustFilterTools getAdjustTools(){
		return mTools;
	}

	public Bitmap getFilteredImage(){
		return mTools.mImage;
	}

	public FilterAdjuster getFilterAdjuster(){
		return mTools.mFilterAdjuster;
	}

	public GPUImage getGPUImage(){
		return mTools.mGPUImage;
	}

}
