/*
 * Vertical LinearLayout that inflates filter_list_item into itself and fills it from styleable
 * attributes read by index: 0 the name, 1 the icon, 2 the initial selected flag. Taps on the icon,
 * name or selection frame all go through onClick to one FilterSelectedListener, which gets this
 * view and the tapped child.
 */
package jp.drasaria.cuicui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.drasaria.cuicui.R;
import jp.drasaria.cuicui.util.LogUtil;

public class FilterIconView extends LinearLayout implements View.OnClickListener {
    private final static String TAG = FilterIconView.class.getSimpleName();

    private TextView tv;
    private ImageView frame;

    private FilterSelectedListener callback;

    public FilterIconView(Context context) {
        this(context, null);
    }

    public FilterIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);

        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FilterIconView, defStyle, 0);
        Drawable icon = null;
        String text = "";
        boolean selected = false;

        // Any failure while reading is printed and the defaults are kept; the TypedArray is
        // recycled either way.
        try {
            icon = ta.getDrawable(1);
            text = ta.getString(0);
            selected = ta.getBoolean(2, false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ta.recycle();
        }

        LayoutInflater.from(context).inflate(R.layout.filter_list_item, this, true);

        // Without an icon attribute, the image gets no drawable or click listener, so only the
        // name and frame respond to taps.
        if (icon != null) {
            ImageView sampleImage = (ImageView) findViewById(R.id.item_image);
            sampleImage.setImageDrawable(icon);
            sampleImage.setOnClickListener(this);
        }

        tv = (TextView) findViewById(R.id.item_name);
        tv.setOnClickListener(this);

        frame = (ImageView) findViewById(R.id.item_selected_frame);
        frame.setOnClickListener(this);

        // getString returns null for an absent attribute, leaving the layout's own text.
        if (text != null) {
            tv.setText(text);
        }

        // Must come after tv and frame are assigned, since the override uses both.
        this.setSelected(selected);
    }

    @Override
    public void setSelected(final boolean selected) {
        if (selected) {
            frame.setVisibility(VISIBLE);
            tv.setTextColor(getResources().getColor(R.color.accent_pink));
        } else {
            frame.setVisibility(INVISIBLE);
            tv.setTextColor(getResources().getColor(R.color.base_text));
        }
    }

    @Override
    public void onClick(View v) {
        LogUtil.d(TAG, "#onClick");

        // A listener must be registered before the first tap; callback is used without a null
        // check.
        callback.onFilterSelected(this, v);
    }

    public void setOnFilterSelectedListener(final FilterSelectedListener l) {
        LogUtil.d(TAG, "#setOnFilterSelectedListener");

        callback = null;

        callback = l;
    }

    public interface FilterSelectedListener {
        void onFilterSelected(FilterIconView filterView, View clickedView);
    }
}
