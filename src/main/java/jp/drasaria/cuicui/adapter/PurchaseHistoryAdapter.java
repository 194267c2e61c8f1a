/*
 * Binds purchased shop items into rows showing a thumbnail, name, purchase date and download
 * button. Each clickable child sends its clicks to the parent MultiButtonListView and carries the
 * row position as its tag, which lets that list tell which row and which child was hit. Thumbnails
 * come from AppController.loadBitmap, and the returned request is stored on the ImageView so that
 * a recycled row can cancel it before it starts a new one. The download button shows only for
 * purchased items.
 */
package jp.drasaria.cuicui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.drasaria.cuicui.R;
import jp.drasaria.cuicui.application.AppController;
import jp.drasaria.cuicui.constants.Constants;
import jp.drasaria.cuicui.customview.CustomButton;
import jp.drasaria.cuicui.customview.MultiButtonListView;
import jp.drasaria.cuicui.listitem.ShopItemContainer;
import jp.drasaria.cuicui.util.CCUtils;
import jp.drasaria.cuicui.util.LogUtil;
import jp.drasaria.cuicui.volley.ImageLoader;

public class PurchaseHistoryAdapter extends ArrayAdapter<ShopItemContainer> {

    private final String TAG = PurchaseHistoryAdapter.class.getSimpleName();

    private LayoutInflater mInflater;
    private Context mContext;
    private int mLayoutId;

    public PurchaseHistoryAdapter(Context context, int layoutId, List<ShopItemContainer> items) {

        super(context, layoutId, items);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mLayoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        final ViewHolder holder;
        MultiButtonListView list = null;

        try {
            // If the parent is not a MultiButtonListView, the cast throws, list stays null, and
            // the children below are given a null click listener.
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
            holder.thumbnail = (ImageView) view.findViewById(R.id.item_image);
            // Listeners are set only when a row is inflated; a recycled row keeps the list it was
            // first wired to.
            holder.thumbnail.setOnClickListener(list);
            holder.itemName = (TextView) view.findViewById(R.id.item_name);
            holder.itemName.setOnClickListener(list);
            holder.purchasedDate = (TextView) view.findViewById(R.id.purchased_date);
            holder.purchasedDate.setOnClickListener(list);
            holder.downLoadBtn = (CustomButton) view.findViewById(R.id.item_download_btn);
            holder.downLoadBtn.setOnClickListener(list);
            holder.animate = true;

            view.setTag(holder);
        }

        // Items come from the base adapter's list, which is the one passed to the constructor.
        ShopItemContainer item = getItem(position);
        // The row position is set on every bind, so a recycled row's buttons report their new row.
        holder.thumbnail.setTag(position);
        holder.itemName.setTag(position);
        holder.purchasedDate.setTag(position);
        holder.downLoadBtn.setTag(position);

        holder.itemName.setText(item.nameText);
        holder.purchasedDate.setText(item.purchaseDate);

        //※以下は特にViewのRecycling用に使用する場合に必要
        ImageLoader.ImageContainer imageContainer = (ImageLoader.ImageContainer)holder.thumbnail.getTag(R.string.tag_imageview);
        // The container sits under the keyed tag R.string.tag_imageview, separate from the plain
        // position tag, so the thumbnail holds both. A request left over from the row's previous
        // item is cancelled so its bitmap cannot arrive here later.
        if(imageContainer != null) {
            imageContainer.cancelRequest();
        }
        // The container returned now is kept so the next bind of this view can cancel it.
        holder.thumbnail.setTag(R.string.tag_imageview, AppController.getInstance().loadBitmap(item.imageUrl, holder.thumbnail));

        LogUtil.d(TAG, "item.nameText =" + item.nameText);
        LogUtil.d(TAG, "item.storeItemId = " + item.storeItemId);
        LogUtil.d(TAG, "item.imageUrl = " + item.imageUrl);
        LogUtil.d(TAG, "item.purchasedDate = " + item.purchaseDate);

        // A purchased item shows the download button. Any other state hides it with INVISIBLE,
        // which keeps its space so the row layout does not shift.
        if (item.state == Constants.ITEM_STATE_PURCHASED) {

            holder.downLoadBtn.setVisibility(View.VISIBLE);

        } else {

            holder.downLoadBtn.setVisibility(View.INVISIBLE);
        }

        //初回描画時にアニメーション付与
        if (holder.animate) {
            holder.animate = false;
            CCUtils.setAlphaAnimation(view, 0, 1.0f);
        }

        return view;
    }

    class ViewHolder {

        ImageView thumbnail;
        TextView itemName;
        TextView purchasedDate;
        Button   downLoadBtn;
        boolean animate;//初回のみアニメーションを行う為のフラグ
    }

}
