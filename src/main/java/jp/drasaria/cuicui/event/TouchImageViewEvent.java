/*
 * Carries a MotionEvent together with its touch points already converted to GL coordinates. The
 * getters without an index read point 0.
 */
package jp.drasaria.cuicui.event;

import android.graphics.PointF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Touch others view and correspond Touch point on GL coordinate system to image view.
 */
public class TouchImageViewEvent {
	@SuppressWarnings("unused")
	private static final String TAG = TouchImageViewEvent.class.getSimpleName();
	private MotionEvent mEvent;
	/**
	 * The constructor replaces this empty list with the caller's list, so the getters read and
	 * return that same list.
	 */
	private List<PointF> mGlTouchPoints = new ArrayList<PointF>();

	public TouchImageViewEvent(MotionEvent e, List<PointF> glTouchPoints){
		mEvent = e;
		mGlTouchPoints = glTouchPoints;
	}

	public MotionEvent getEvent(){
		return this.mEvent;
	}

	/**
	 * An index outside the list throws IndexOutOfBoundsException, and so does reading point 0 when
	 * the list is empty.
	 */
	public float getGlPosX(int index){
		return this.mGlTouchPoints.get(index).x;
	}
	public float getGlPosX(){
		return this.mGlTouchPoints.get(0).x;
	}

	public float getGlPosY(int index){
		return this.mGlTouchPoints.get(index).y;
	}

	public float getGlPosY(){
		return this.mGlTouchPoints.get(0).y;
	}

	public PointF getGlPos(int index){
		return mGlTouchPoints.get(index);
	}

	public List<PointF> getGlPos(){
		return mGlTouchPoints;
	}
}
