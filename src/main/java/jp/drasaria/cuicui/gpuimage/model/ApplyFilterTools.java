/*
 * Bundles what is needed to apply a filter: a context, the original bitmap, a filter id and a
 * two-value touch position.
 */
package jp.drasaria.cuicui.gpuimage.model;

import android.content.Context;
import android.graphics.Bitmap;

import jp.drasaria.cuicui.util.LogUtil;

public class ApplyFilterTools {
    private static final String TAG = ApplyFilterTools.class.getSimpleName();

    public Context mContext = null;
    public Bitmap mOriginal = null;
    public int mFilterId = -1;
    public float [] mTouchPos = new float[2];

    public ApplyFilterTools(Context context, Bitmap input, int filterId) {
        LogUtil.d(TAG, "#constructor");
        mContext = context;
        mOriginal = input;
        mFilterId = filterId;
    }

    public ApplyFilterTools(Context context, Bitmap input, int filterId, float[] pos) {
        mContext = context;
        mOriginal = input;
        mFilterId = filterId;
        // Stores the caller's array itself in place of the default two-element one, so later
        // changes to either array are seen through the other.
        mTouchPos = pos;
    }
}
