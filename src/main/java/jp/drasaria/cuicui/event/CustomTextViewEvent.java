/*
 * Pairs a CustomTextView with the MotionEvent it received, so a listener can react to that touch.
 * Both are stored as given and returned unchanged.
 */
package jp.drasaria.cuicui.event;

import android.view.MotionEvent;

import jp.drasaria.cuicui.customview.CustomTextView;

public class CustomTextViewEvent {
	@SuppressWarnings("unused")
	private static final String TAG = CustomTextViewEvent.class.getSimpleName();

	private MotionEvent mEvent;
	private CustomTextView mView;

	public CustomTextViewEvent(CustomTextView v, MotionEvent event){
		mView = v;
		mEvent = event;
	}

	public CustomTextView getView(){
		return mView;
	}

	public MotionEvent getMotionEvent(){
		return mEvent;
	}
}
