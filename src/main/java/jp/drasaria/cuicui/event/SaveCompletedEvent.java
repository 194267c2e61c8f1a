package jp.drasaria.cuicui.event;

import android.view.View;

/**
 * After finished item bitmap save
 */
public class SaveCompletedEvent {
	@SuppressWarnings("unused")
	private static final String TAG = SaveCompletedEvent.class.getSimpleName();

	/**
	 * Held as given. The event carries no result data besides this view.
	 */
	private final View mView;

	public SaveCompletedEvent(View v){
		mView = v;
	}

	/**
	 * Return clicked view.
	 * @return Clicked view
	 */
	public View getView(){
		return mView;
	}
}
