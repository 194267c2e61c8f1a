/*
 * Event that hands listeners the View clicked to confirm a cancel. The reference is final and set
 * once.
 */
package jp.drasaria.cuicui.event;

import android.view.View;

public class CancelConfirmEvent {
	@SuppressWarnings("unused")
	private static final String TAG = CancelConfirmEvent.class.getSimpleName();

	private final View view;

	public CancelConfirmEvent(View v){
		this.view = v;
	}

	/**
	 * @return clicked View
	 */
	public View getClickedView(){
		return this.view;
	}
}
