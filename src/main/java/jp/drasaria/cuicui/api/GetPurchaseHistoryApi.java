/*
 * Fetches purchase history for given store item IDs. The String overload of setParams first runs
 * setDefaultParams, which replaces mParams with a fresh map holding the app version, device and
 * member ID. It then adds the item IDs. request POSTs that map, and a parsed Model with a list of
 * PurchaseItem is posted on EventBus. Call setParams(String) before request, because calling
 * setDefaultParams afterwards would drop the item IDs.
 */
package jp.drasaria.cuicui.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.annotations.SerializedName;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import jp.drasaria.cuicui.application.AppController;
import jp.drasaria.cuicui.constants.ApiInfo;
import jp.drasaria.cuicui.constants.Constants;
import jp.drasaria.cuicui.util.LogUtil;
import jp.drasaria.cuicui.volley.UseCookieRequest;

public class GetPurchaseHistoryApi extends Api {
    /** for a log tag */
    private static final String TAG = GetPurchaseHistoryApi.class.getSimpleName();

    @Override
    public void setDefaultParams() {
        mUrl = ApiInfo.GET_PURCHASE_HISTORY;

        AppController app = AppController.getInstance();
        // A new map on every call discards any earlier keys, including those from
        // Api.setParams(Map).
        mParams = new HashMap<>();
        mParams.put(ApiInfo.Params.APP_VERSION, app.getAppVersion());
        mParams.put(ApiInfo.Params.DEVICE, "2");
        mParams.put(ApiInfo.Params.MEMBER_ID, app.getString(Constants.PREF_KEY_MEMBER_ID));
    }

    /**
     * Overloads rather than overrides Api.setParams(Map). itemIds is sent unchanged as one string
     * under STORE_ITEM_IDS.
     */
    public void setParams(String itemIds) {
        setDefaultParams();
        mParams.put(ApiInfo.Params.STORE_ITEM_IDS, itemIds);
    }

    public void request() {
        LogUtil.d(TAG, "#request start");

        final AppController app = AppController.getInstance();

        // Create Volley request.
        UseCookieRequest request = new UseCookieRequest(
                Request.Method.POST,
                mUrl, mParams,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String jsonStr) {
                        LogUtil.d(TAG, "#onResponse: jsonString = " + jsonStr);

                        // Only a successfully parsed Model is posted. A parse failure ends
                        // silently here, while HTTP errors reach errorListener.
                        Model model = parse(jsonStr, Model.class);
                        if (model != null) {
                            EventBus.getDefault().post(model);
                        }
                    }
                },
                errorListener);

        app.addToRequestQueue(request);
    }

    public class Model extends BaseModel {
        @SerializedName("PurchaseItemList")
        public List<PurchaseItem> purchaseItemList;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb
                    .append("status.error = ").append(status.error).append("\n")
                    .append("status.errorMsg = ").append(status.errorMsg).append("\n")
                    .append("status.storeURL = ").append(status.storeURL).append("\n")
            ;

            // This list field has no initializer, so the loop condition also checks for null. An
            // absent list prints only the Status lines.
            for (int i = 0; purchaseItemList != null && i < purchaseItemList.size(); i++) {
                PurchaseItem item = purchaseItemList.get(i);
                // Example: two items produce an "Item[0] >>>>>>" block followed by an "Item[1]
                // >>>>>>" block, each with seven field lines.
                sb
                        .append("Item[").append(i).append("] >>>>>>").append("\n")
                        .append("ItemThumbnailImageURL = ").append(item.itemThumbnailImageURL).append("\n")
                        .append("ItemDownloadURL = ").append(item.itemDownloadURL).append("\n")
                        .append("ItemCategory = ").append(item.itemCategory).append("\n")
                        .append("ItemName = ").append(item.itemName).append("\n")
                        .append("ItemID = ").append(item.itemID).append("\n")
                        .append("ItemStoreID = ").append(item.itemStoreID).append("\n")
                        .append("Date = ").append(item.date).append("\n")
                ;
            }

            return sb.toString();
        }
    }
}
