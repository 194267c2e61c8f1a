package jp.drasaria.cuicui.event;

import jp.drasaria.cuicui.util.LogUtil;

/**
 * After finished creating the processed bitmap
 */
public class SaveBitmapFinishEvent {
	private static final String TAG = SaveBitmapFinishEvent.class.getSimpleName();

	/**
	 * Carries no data. The constructor only logs, so every post leaves a debug line.
	 */
	public SaveBitmapFinishEvent(){
		LogUtil.d(TAG, "#constructor");
	}
}
