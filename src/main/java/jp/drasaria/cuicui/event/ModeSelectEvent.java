/*
 * Event carrying the View clicked to select a mode. It is held in a final field and returned as
 * given.
 */
package jp.drasaria.cuicui.event;

import android.view.View;

public class ModeSelectEvent {
	@SuppressWarnings("unused")
	private static final String TAG = ModeSelectEvent.class.getSimpleName();

	private final View view;

	public ModeSelectEvent(View v){
		this.view = v;
	}

	/**
	 * @return clicked View
	 */
	public View getClickedView(){
		return this.view;
	}
}
