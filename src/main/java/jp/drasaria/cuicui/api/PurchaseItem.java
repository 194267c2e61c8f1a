/*
 * Gson target for one element of PurchaseItemList in the purchase history response. Every field,
 * including Date, stays a string, so no parsing of values happens here.
 */
package jp.drasaria.cuicui.api;

import com.google.gson.annotations.SerializedName;

public class PurchaseItem {
    /** for a log tag */
    private static final String TAG = PurchaseItem.class.getSimpleName();

    @SerializedName("ItemThumbnailImageURL")
    public String itemThumbnailImageURL;

    @SerializedName("ItemDownLoadURL")
    public String itemDownloadURL;

    @SerializedName("ItemCategory")
    public String itemCategory;

    @SerializedName("ItemName")
    public String itemName;

    /**
     * The JSON key ItemSetID fills the field named itemID.
     */
    @SerializedName("ItemSetID")
    public String itemID;

    @SerializedName("ItemStoreID")
    public String itemStoreID;

    @SerializedName("Date")
    public String date;
}
