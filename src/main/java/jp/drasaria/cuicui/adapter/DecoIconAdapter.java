/*
 * Binds a list of ImageInfo entries into DecoIconView rows and keeps exactly one of them selected.
 * A tapped icon marks only its own position selected in mItems, refreshes the list, and forwards
 * the tap to the registered listener. Each bind loads the icon on the app's executor, from a file
 * path for premium items and from a drawable id otherwise. Newly inflated rows fade in once.
 */
package jp.drasaria.cuicui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

import jp.drasaria.cuicui.R;
import jp.drasaria.cuicui.application.AppController;
import jp.drasaria.cuicui.customview.deco.DecoIconView;
import jp.drasaria.cuicui.model.ImageInfo;
import jp.drasaria.cuicui.util.CCUtils;
import jp.drasaria.cuicui.util.LogUtil;

public class DecoIconAdapter extends ArrayAdapter<ImageInfo> {

    private static final String TAG = DecoIconAdapter.class.getSimpleName();

    private LayoutInflater mInflater;
    private DecoIconSelectedListener callback;
    private List<ImageInfo> mItems = new ArrayList<ImageInfo>();
    private Context mContext;
    private int mLayoutId;

    public DecoIconAdapter(Context context, int layoutId, List<ImageInfo> items) {

        super(context, layoutId, items);

        LogUtil.d(TAG, "#constructor");

        mContext = context;
        mInflater = LayoutInflater.from(context);
        mLayoutId = layoutId;
        // The same list handed to the base adapter, so the isSelected flags written in the tap
        // handler are what getView reads back.
        mItems = items;
    }

    public void setOnDecoIconSelectedListener(DecoIconSelectedListener listener) {
        callback = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LogUtil.d(TAG, "#getView");

        View view = convertView;
        final ViewHolder holder;

        try {
            HListView listView = (HListView) parent;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (view != null) {
            //ヘルパー生成済みのViewは流用
            holder = (ViewHolder) view.getTag();
        } else {
            view = mInflater.inflate(mLayoutId, parent, false);
            holder = new ViewHolder();
            holder.decoIconView = (DecoIconView) view.findViewById(R.id.deco_icon);
            // Attached once per inflated view. The position is read from the view's tag at tap
            // time, so after recycling it reports the row the view now shows.
            holder.decoIconView.setOnDecoIconSelectedListener(new DecoIconView.DecoIconSelectedListener() {
                @Override
                public void onDecoIconSelected(DecoIconView div, int drawableId, String path) {
                    // The tag is set to the current position on every bind below.
                    int pos = (int) div.getTag();

                    // For example, tapping position 2 in a list of four sets isSelected true only
                    // at index 2 and false at 0, 1 and 3.
                    for(int i=0; i<mItems.size(); i++) {
                        ImageInfo ii = mItems.get(i);

                        if(i == pos) {
                            ii.isSelected = true;
                        } else {
                            ii.isSelected = false;
                        }
                    }

                    notifyDataSetChanged();

                    // The listener is optional; with none set, the selection still changes
                    // locally.
                    if(callback != null) {
                        callback.onDecoIconSelected(div, drawableId, path);
                    }
                }
            });
            holder.animate = true;
            view.setTag(holder);
        }

        // Setting the position so you know which member of the Adapter this Holder is bound to
        holder.decoIconView.setTag(position);
        holder.position = position;

        final ImageInfo info = mItems.get(position);

        holder.decoIconView.setSelected(info.isSelected);

        final ViewHolder fHolder = holder;
        // Loading is queued on every bind, including for recycled rows, so icon decoding stays off
        // the thread that called getView.
        AppController.getInstance().getExecutorService().submit(new Runnable() {
            @Override
            public void run() {

                if (info.isPremium) {

                    fHolder.decoIconView.setIcon(info.path, info.reqWidth, info.reqHeight);
                } else {

                    fHolder.decoIconView.setIcon(info.drawableId, info.reqWidth, info.reqHeight);
                }
            }
        });

        // animate is true only on the bind right after inflation, so each row view fades in once
        // and not on reuse.
        if (holder.animate) {

            holder.animate = false;
            CCUtils.setAlphaAnimation(view, 0, 1.0f);
        }

        return view;
    }

    class ViewHolder {
        int position;//※このMemberは必須ではない(あると便利なだけ)
        DecoIconView decoIconView;
        boolean animate;
    }

    public interface DecoIconSelectedListener {
        void onDecoIconSelected(DecoIconView decoIconView, int drawableId, String path);
    }
}
