/*
 * Event carrying the View involved in closing the shop notification, returned unchanged by
 * getView.
 */
package jp.drasaria.cuicui.event;

import android.view.View;

public class ShopNotificationCloseEvent {
	@SuppressWarnings("unused")
	private static final String TAG = ShopNotificationCloseEvent.class.getSimpleName();
	private View mView;

	public ShopNotificationCloseEvent(View v){
		mView = v;
	}

	public View getView(){
		return mView;
	}
}
