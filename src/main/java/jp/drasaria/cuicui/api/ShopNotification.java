/*
 * Gson fills a shop notice's id and page URL from the annotated JSON keys; a key missing from the
 * response leaves its field null.
 */
package jp.drasaria.cuicui.api;

import com.google.gson.annotations.SerializedName;

/**
 * The shop's notice: its id and the page that shows it.
 */
public class ShopNotification {
    /** for a log tag */
    private static final String TAG = ShopNotification.class.getSimpleName();

    @SerializedName("NotificationID")
    public String notificationID;

    @SerializedName("URL")
    public String url;
}
