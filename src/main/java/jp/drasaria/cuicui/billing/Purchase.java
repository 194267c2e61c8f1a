/*
 * Parses one purchase's JSON into order id, SKU and purchase time, keeping the JSON text verbatim
 * to send on.
 */
package jp.drasaria.cuicui.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it; the original JSON is what the server registers.
 */
public class Purchase {
    private final String mOriginalJson;
    private final String mOrderId;
    private final String mSku;
    private final long mPurchaseTime;

    public Purchase(String json) throws JSONException {
        // Kept before parsing; the constructor throws JSONException when the text is not a JSON
        // object.
        mOriginalJson = json;
        JSONObject o = new JSONObject(json);
        // optString and optLong give an empty string and 0 for missing keys rather than throwing.
        mOrderId = o.optString("orderId");
        mSku = o.optString("productId");
        mPurchaseTime = o.optLong("purchaseTime");
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getSku() {
        return mSku;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }
}
