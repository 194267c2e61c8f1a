/*
 * Applies the app font when it is available and broadcasts each touch on the default EventBus, so
 * a subscriber elsewhere can react to taps on any of these views.
 */
package jp.drasaria.cuicui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import jp.drasaria.cuicui.event.CustomTextViewEvent;
import jp.drasaria.cuicui.util.FontUtil;

/**
 * A TextView in the app's font that posts CustomTextViewEvent for each touch.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (FontUtil.getTypeface() != null) {
            setTypeface(FontUtil.getTypeface());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The event is posted before the view's own touch handling runs.
        EventBus.getDefault().post(new CustomTextViewEvent(this, event));
        super.onTouchEvent(event);
        // Always true, so the view takes the whole gesture, including moves and the release, even
        // when it is not clickable.
        return true;
    }
}
