/*
 * Plain FrameLayout that adds X and Y positions expressed as fractions of the view's own width and
 * height, so a position can be given relative to its size rather than in pixels.
 */
package jp.drasaria.cuicui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CustomFrameLayout extends FrameLayout {
	// ===========================================================
	// Constants
	// ===========================================================
	private static final String TAG = CustomFrameLayout.class.getSimpleName();
	// ===========================================================
	// Fields
	// ===========================================================
	// ===========================================================
	// Constructors
	// ===========================================================
	public CustomFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomFrameLayout(Context context) {
		super(context);
	}

	// ===========================================================
	// Initialize
	// ===========================================================

	// ===========================================================
	// Getter & Setter
	// ===========================================================
	public float getXFraction() {
		// Divides the current X by the width in float arithmetic. Before the view has a width this
		// gives NaN when X is 0 and an infinity otherwise, rather than throwing.
		return getX() / (float) getWidth();
	}

	public void setXFraction(float xFraction) {
		final int width = getWidth();
		// Multiplies by the current width: 0.5 on a 400 px wide view sets X to 200. With no width
		// yet, X is set to -9999 px instead.
		setX((width > 0) ? (xFraction * width) : -9999);
	}

	public float getYFraction() {
		return getY() / (float) getHeight();
	}

	public void setYFraction(float yFraction) {
		final int height = getHeight();
		// Same rule on the vertical axis, with height in place of width and -9999 px used while
		// the height is 0.
		setY((height > 0) ? (yFraction * height) : -9999);
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	// ===========================================================
	// Methods
	// ===========================================================

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================
}
