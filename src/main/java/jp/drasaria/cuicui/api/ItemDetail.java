/*
 * Gson target for the ItemDetail object, mapping the JSON key ItemDownLoadURL to itemDownloadURL.
 */
package jp.drasaria.cuicui.api;

import com.google.gson.annotations.SerializedName;

public class ItemDetail {
    /** for a log tag */
    private static final String TAG = ItemDetail.class.getSimpleName();

    @SerializedName("ItemDownLoadURL")
    public String itemDownloadURL;
}
