/*
 * Parses one entry of the store's details list into SKU, title, price and description strings.
 */
package jp.drasaria.cuicui.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A store item's details, read from the store's JSON.
 */
public class SkuDetails {
    private final String mSku;
    private final String mTitle;
    private final String mPrice;
    private final String mDescription;

    public SkuDetails(String json) throws JSONException {
        // Only text that is not a JSON object throws; missing keys become empty strings, so the
        // getters never return null.
        JSONObject o = new JSONObject(json);
        mSku = o.optString("productId");
        mTitle = o.optString("title");
        // The price is the store's ready-formatted text and is shown as is.
        mPrice = o.optString("price");
        mDescription = o.optString("description");
    }

    public String getSku() {
        return mSku;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getDescription() {
        return mDescription;
    }
}
