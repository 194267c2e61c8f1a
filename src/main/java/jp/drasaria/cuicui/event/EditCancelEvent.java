/*
 * Event carrying the View that was clicked to cancel editing. It is held in a final field and
 * returned as given.
 */
package jp.drasaria.cuicui.event;

import android.view.View;

public class EditCancelEvent {
	@SuppressWarnings("unused")
	private static final String TAG = EditCancelEvent.class.getSimpleName();

	private final View view;

	public EditCancelEvent(View v){
		this.view = v;
	}

	/**
	 * @return clicked View
	 */
	public View getClickedView(){
		return this.view;
	}
}
