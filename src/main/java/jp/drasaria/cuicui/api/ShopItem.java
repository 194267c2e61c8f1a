/*
 * Gson fills these public fields from one entry of a shop item list, matching the JSON keys named
 * in the annotations.
 */
package jp.drasaria.cuicui.api;

import com.google.gson.annotations.SerializedName;

/**
 * An item of the shop's item lists.
 */
public class ShopItem {
    /** for a log tag */
    private static final String TAG = ShopItem.class.getSimpleName();

    /**
     * The JSON key is ItemSetID even though the field is itemID.
     */
    @SerializedName("ItemSetID")
    public String itemID;

    @SerializedName("ItemName")
    public String itemName;

    @SerializedName("ItemStoreID")
    public String itemStoreID;

    @SerializedName("ItemThumbnailImageURL")
    public String itemThumbnailImageURL;
}
