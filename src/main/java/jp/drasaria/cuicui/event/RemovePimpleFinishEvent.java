/*
 * Carries the bitmap produced when the pimple removal filter finishes, stored as passed and
 * returned by getImage.
 */
package jp.drasaria.cuicui.event;

import android.graphics.Bitmap;

/**
 * After Remove Pimple Filter has finished
 */
public class RemovePimpleFinishEvent {
	@SuppressWarnings("unused")
	private static final String TAG = RemovePimpleFinishEvent.class.getSimpleName();
	private Bitmap mFiltered;

	public RemovePimpleFinishEvent(Bitmap filteredImage){
		mFiltered = filteredImage;
	}

	public Bitmap getImage(){
		return mFiltered;
	}
}
