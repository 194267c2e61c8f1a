/*
 * Carries the bitmap updated after tuning a filter. It is held in a final field and returned
 * exactly as passed in.
 */
package jp.drasaria.cuicui.event;

import android.graphics.Bitmap;

/**
 * After Apply Filter Image has finished changed
 */
public class FilterTuneFinishEvent {
	@SuppressWarnings("unused")
	private static final String TAG = FilterTuneFinishEvent.class.getSimpleName();
	private final Bitmap mImage;

	public FilterTuneFinishEvent(Bitmap result){
		mImage = result;
	}

	public Bitmap getUpdatedBitmap(){
		return mImage;
	}
}
