// Stand-in for the store's in-app billing service (a host program): it knows the SKUs of the
// shop catalogue (stubs/shop/catalog.json) with their title, price and description, owns nothing
// and ends every purchase unpaid. Only a test's own call to setPaid(true) makes a purchase go
// through; the purchase is then owned and the purchase screen's answer is purchaseResult().
package host;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class BillingService extends IInAppBillingService.Stub {

    private final Context context;
    private final Map<String, JsonObject> catalog = new LinkedHashMap<>();
    private final Map<String, String> owned = new LinkedHashMap<>();
    private boolean paid = false;
    private String lastPurchase;

    public BillingService(Context context) throws IOException {
        this.context = context;
        try (Reader r = new InputStreamReader(Files.newInputStream(new File("stubs/shop/catalog.json").toPath()), StandardCharsets.UTF_8)) {
            for (com.google.gson.JsonElement e : new Gson().fromJson(r, JsonObject.class).getAsJsonArray("Items")) {
                catalog.put(e.getAsJsonObject().get("ItemStoreID").getAsString(), e.getAsJsonObject());
            }
        }
    }

    /** For tests only: whether a purchase is paid. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** The purchase screen's answer to the last paid purchase. */
    public Intent purchaseResult() {
        // The store's answer also carries INAPP_DATA_SIGNATURE, but this one has none.
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", lastPurchase);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Every API version and type is answered 0 (supported) here, while the store answers 3
        // when billing is unavailable for them.
        return 0;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            JsonObject item = catalog.get(sku);
            if (item != null) {
                JsonObject d = new JsonObject();
                d.addProperty("productId", sku);
                d.addProperty("type", type);
                d.add("title", item.get("Title"));
                d.add("price", item.get("Price"));
                d.add("description", item.get("Description"));
                details.add(d.toString());
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        if (!paid || !catalog.containsKey(sku) || owned.containsKey(sku)) {
            // 1: the user cancelled; 7: the item is already owned
            answer.putInt("RESPONSE_CODE", owned.containsKey(sku) ? 7 : 1);
            return answer;
        }
        JsonObject purchase = new JsonObject();
        purchase.addProperty("orderId", "order." + (owned.size() + 1));
        purchase.addProperty("packageName", packageName);
        purchase.addProperty("productId", sku);
        purchase.addProperty("purchaseTime", System.currentTimeMillis());
        purchase.addProperty("purchaseState", 0);
        purchase.addProperty("developerPayload", developerPayload);
        lastPurchase = purchase.toString();
        // The item is owned as soon as the buy intent is issued, while the store records a
        // purchase only once the user completes its screen.
        owned.put(sku, lastPurchase);
        answer.putInt("RESPONSE_CODE", 0);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0,
                new Intent("host.billing.BUY").putExtra("sku", sku), PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(owned.keySet()));
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(owned.values()));
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
        return answer;
    }
}
