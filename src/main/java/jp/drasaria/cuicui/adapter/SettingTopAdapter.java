/*
 * Shows each string label as a settings row. Its text view sends clicks to the parent
 * MultiButtonListView and carries the row position as its tag, which lets the list identify the
 * label. New rows fade in once.
 */
package jp.drasaria.cuicui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.drasaria.cuicui.R;
import jp.drasaria.cuicui.customview.MultiButtonListView;
import jp.drasaria.cuicui.util.CCUtils;

public class SettingTopAdapter extends ArrayAdapter<String> {

    private final String TAG = SettingTopAdapter.class.getSimpleName();

    private LayoutInflater mInflater;
    private Context mContext;
    private int mLayoutId;
    private List<String> mLabels = new ArrayList<String>();

    public SettingTopAdapter(Context context, int layoutId, List<String> labels) {

        super(context, layoutId, labels);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mLayoutId = layoutId;
        // getView reads labels through this reference, which is the same list given to the base
        // adapter.
        mLabels = labels;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        final ViewHolder holder;
        MultiButtonListView list = null;

        try {
            // If the parent is not a MultiButtonListView, list stays null and the label gets a
            // null click listener.
            list = (MultiButtonListView) parent;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (view != null) {
            //ヘルパー生成済みのViewは流用
            holder = (ViewHolder) view.getTag();
        } else {
            //ヘルパーを生成して、Viewに紐づける
            view = mInflater.inflate(mLayoutId, parent, false);
            holder = new ViewHolder();
            holder.label = (TextView) view.findViewById(R.id.setting_row_text);
            // Wired only at inflation; a recycled row keeps the listener it was given the first
            // time.
            holder.label.setOnClickListener(list);
            holder.animate = true;

            view.setTag(holder);
        }

        // position must be within mLabels, or get throws.
        holder.label.setText(mLabels.get(position));
        // Tagged on every bind, so a recycled row reports the position it now shows.
        holder.label.setTag(position);

        //初回描画時にアニメーション付与
        if (holder.animate) {
            holder.animate = false;
            CCUtils.setAlphaAnimation(view, 0, 1.0f);
        }

        return view;
    }

    class ViewHolder {

        TextView label;
        boolean animate;//初回のみアニメーションを行う為のフラグ
    }

}
