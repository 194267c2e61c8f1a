/*
 * Carries the bitmap produced by a filter command. The field starts null and is overwritten by the
 * constructor argument.
 */
package jp.drasaria.cuicui.event;

import android.graphics.Bitmap;

public class FilterCommandFinishEvent {
	@SuppressWarnings("unused")
	private static final String TAG = FilterCommandFinishEvent.class.getSimpleName();

	Bitmap mFilteredImage = null;

	public FilterCommandFinishEvent(Bitmap result){
		mFilteredImage = result;
	}

	public Bitmap getFilteredImage(){
		return mFilteredImage;
	}
}
