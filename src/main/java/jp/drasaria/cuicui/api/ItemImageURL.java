/*
 * One element of ItemImageURLList, holding the single ItemImageURL string that Gson fills.
 */
package jp.drasaria.cuicui.api;

import com.google.gson.annotations.SerializedName;

public class ItemImageURL {
    /** for a log tag */
    private static final String TAG = ItemImageURL.class.getSimpleName();

    @SerializedName("ItemImageURL")
    public String itemImageURL;
}
