package jp.drasaria.cuicui.api;

import com.google.gson.annotations.SerializedName;

/**
 * A base model which corresponds to JSON which every resource server API response has.
 */
public class BaseModel {
    /** for a log tag */
    private static final String TAG = BaseModel.class.getSimpleName();

    /**
     * Read from the JSON key "Status". It is package-private so Api's error listener can read it
     * directly. Gson leaves it null when the key is absent.
     */
    @SerializedName("Status")
    Status status;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb
                .append("status.error = ").append(status.error).append("\n")
                .append("status.errorMsg = ").append(status.errorMsg).append("\n")
                .append("status.storeURL = ").append(status.storeURL).append("\n");

        return sb.toString();
    }
}
