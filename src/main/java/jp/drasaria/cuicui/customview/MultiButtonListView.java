/*
 * As a click listener, forwards a clicked view as an item click of this list. The view's tag must
 * hold its row position as an Integer, and performItemClick receives that view, the position and
 * an id of 0.
 */
package jp.drasaria.cuicui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import jp.drasaria.cuicui.util.LogUtil;

public class MultiButtonListView extends ListView implements View.OnClickListener {

	/**
	 * Defines
	 */
	private static final String TAG = MultiButtonListView.class.getSimpleName();
	
	public MultiButtonListView(Context context) {
		super(context);
	}

	public MultiButtonListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onClick(View view) {
		final int position = (Integer) view.getTag();
		LogUtil.d(TAG,"position = " + position);
		performItemClick(view, position, 0);
	}
}
