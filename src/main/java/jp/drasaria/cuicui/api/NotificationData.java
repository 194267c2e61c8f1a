package jp.drasaria.cuicui.api;

import com.google.gson.annotations.SerializedName;

/**
 * A data of a notification.
 */
public class NotificationData {
    /** for a log tag */
    private static final String TAG = NotificationData.class.getSimpleName();

    /**
     * This key is lowercase "id", unlike the capitalized "Title" and "Message" keys.
     */
    @SerializedName("id")
    public String notificationID;

    @SerializedName("Title")
    public String title;

    @SerializedName("Message")
    public String message;
}
