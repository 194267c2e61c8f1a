/*
 * Event carrying the View used to close the top notification, returned unchanged by getView.
 */
package jp.drasaria.cuicui.event;

import android.view.View;

public class TopNotificationCloseEvent {
	@SuppressWarnings("unused")
	private static final String TAG = TopNotificationCloseEvent.class.getSimpleName();
	private View mView;

	public TopNotificationCloseEvent(View v){
		mView = v;
	}

	public View getView(){
		return mView;
	}
}
