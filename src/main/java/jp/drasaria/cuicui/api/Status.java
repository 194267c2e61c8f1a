/*
 * Gson reads the Status object of a response into these three strings by the annotated keys; a key
 * absent from the JSON leaves its field null.
 */
package jp.drasaria.cuicui.api;

import com.google.gson.annotations.SerializedName;

/**
 * The "Status" object every API response has: an error code, its message and the store URL.
 */
public class Status {
    /** for a log tag */
    private static final String TAG = Status.class.getSimpleName();

    @SerializedName("Error")
    public String error;

    @SerializedName("ErrorMsg")
    public String errorMsg;

    @SerializedName("StoreURL")
    public String storeURL;
}
