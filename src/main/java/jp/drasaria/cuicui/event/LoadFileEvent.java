/*
 * Carries the Bitmap produced by a file load, stored as given and returned by getBitmap.
 */
package jp.drasaria.cuicui.event;

import android.graphics.Bitmap;

/**
 * Finished file loading
 */
public class LoadFileEvent {
	@SuppressWarnings("unused")
	private static final String TAG = LoadFileEvent.class.getSimpleName();

	private Bitmap bm;

	public LoadFileEvent(Bitmap result){
		this.bm = result;
	}

	public Bitmap getBitmap(){
		return this.bm;
	}
}
