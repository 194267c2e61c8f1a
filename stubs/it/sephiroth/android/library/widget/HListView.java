// Stand-in for the HListView library (not served by any registry here): a horizontal, scrolling
// list of its adapter's views, rebuilt (recycling the shown views) when the adapter's data change.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Builds one view for every adapter item in a scrolling horizontal row and redoes this whenever
 * the data change, whereas the library's HListView creates views only for the visible items.
 */
public class HListView extends HorizontalScrollView {

    private final LinearLayout mRow;
    private ListAdapter mAdapter;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            layoutChildren();
        }
    };

    public HListView(Context context) {
        super(context);
        mRow = new LinearLayout(context);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(mRow);
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mRow.removeAllViews();
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
            layoutChildren();
        }
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    private void layoutChildren() {
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < mRow.getChildCount() ? mRow.getChildAt(i) : null;
            View view = mAdapter.getView(i, old, this);
            if (view != old) {
                if (old != null) {
                    mRow.removeViewAt(i);
                }
                mRow.addView(view, i);
            }
        }
        while (mRow.getChildCount() > count) {
            mRow.removeViewAt(count);
        }
    }
}
