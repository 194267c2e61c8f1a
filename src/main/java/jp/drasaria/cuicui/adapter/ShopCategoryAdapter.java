/*
 * Binds shop items into rows of image, name and price. The price string comes from
 * AppController.getPriceText, built from the item's state and raw price text, and a null name or
 * price shows as empty. Images load through loadBitmap, and the request container is kept on the
 * ImageView so that a rebind cancels the old request first. Each newly inflated row fades in once.
 */
package jp.drasaria.cuicui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.drasaria.cuicui.R;
import jp.drasaria.cuicui.application.AppController;
import jp.drasaria.cuicui.listitem.ShopItemContainer;
import jp.drasaria.cuicui.util.CCUtils;
import jp.drasaria.cuicui.volley.ImageLoader;

public class ShopCategoryAdapter extends ArrayAdapter<ShopItemContainer> {

    private final static String TAG = ShopCategoryAdapter.class.getSimpleName();

    private List<ShopItemContainer> mItems;
    private LayoutInflater mInflater;
    private int mLayoutId;

    public ShopCategoryAdapter(Context context, int layoutId, List<ShopItemContainer> items) {

        // The base class receives 0 as its resource; rows are inflated here from mLayoutId because
        // getView is overridden.
        super(context, 0, items);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayoutId = layoutId;
        mItems = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        // convertViewが再利用可能かをチェック
        if (convertView == null) {

            //再利用不可能な場合は、Viewの生成
            convertView = mInflater.inflate(mLayoutId, parent, false);

            // 再活用のためにviewをholderに入れる
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.item_image);
            holder.nameText = (TextView) convertView.findViewById(R.id.item_name_text);
            holder.priceText = (TextView) convertView.findViewById(R.id.item_price_text);
            // 次回呼び出し時にviewHolderとしてviewから取得できるようにtagを設定
            holder.animate = true;
            convertView.setTag(holder);

        } else {

            //再利用可能な場合はViewHolderを取得
            holder = (ViewHolder) convertView.getTag();
        }

        // Read from mItems, the same list given to the base adapter.
        final ShopItemContainer item = mItems.get(position);

        // 名前の表示
        if (item.nameText != null) {

            holder.nameText.setText(item.nameText);
        } else {

            // Setting an empty string, rather than skipping the call, clears text left from the
            // item a recycled row showed before.
            holder.nameText.setText("");
        }

        // 価格の表示
        if (item.priceText != null) {

            // The shown text depends on item.state as well as the price, so the same price may
            // read differently for items in different states.
            holder.priceText.setText(AppController.getInstance().getPriceText(item.state, item.priceText));
        } else {

            // Cleared for the same reason as the name, so a recycled row shows no stale price.
            holder.priceText.setText("");
        }

        // URLから取得した画像はVolleyに任せてある
        ImageLoader.ImageContainer imageContainer = (ImageLoader.ImageContainer)holder.image.getTag(R.string.tag_imageview);
        // A request still pending for the row's previous item is cancelled so its image cannot
        // overwrite this one.
        if(imageContainer != null) {

            imageContainer.cancelRequest();
        }
        holder.image.setTag(R.string.tag_imageview, AppController.getInstance().loadBitmap(item.imageUrl, holder.image));

        //初回描画時にアニメーション付与
        if (holder.animate) {

            // Cleared at once so later binds of this same view do not fade again.
            holder.animate = false;
            CCUtils.setAlphaAnimation(convertView, 0, 1.0f);
        }

        return convertView;
    }

    static class ViewHolder {

        ImageView image;
        TextView nameText;
        TextView priceText;
        boolean animate;//初回のみアニメーションを行う為のフラグ
    }
}
