/*
 * Registers a store purchase receipt with the server. setParams(String, String) rebuilds mParams
 * with the app version, device, member ID and the receipt. It keeps storeId in a field rather than
 * sending it. request POSTs the map. When the reply parses, the code clears shouldRegister on the
 * matching PremiumItem in the local greenDAO store, then posts the Model on EventBus. setParams
 * must come before request, because the response callback reads mStoreId.
 */
package jp.drasaria.cuicui.api;

import com.android.volley.Request;
import com.android.volley.Response;

import de.greenrobot.event.EventBus;

import greendao.PremiumItem;

import java.util.HashMap;

import jp.drasaria.cuicui.application.AppController;
import jp.drasaria.cuicui.constants.ApiInfo;
import jp.drasaria.cuicui.constants.Constants;
import jp.drasaria.cuicui.greendao.PremiumItemRepository;
import jp.drasaria.cuicui.util.LogUtil;
import jp.drasaria.cuicui.volley.UseCookieRequest;

public class RegistPurchaseInfoApi extends Api {
    /** for a log tag */
    private static final String TAG = RegistPurchaseInfoApi.class.getSimpleName();

    /**
     * Never sent to the server; used only to find the local PremiumItem after a parsed reply.
     */
    String mStoreId;

    @Override
    public void setDefaultParams() {
        mUrl = ApiInfo.REGIST_PURCHASE_INFO;

        AppController app = AppController.getInstance();
        mParams = new HashMap<>();
        mParams.put(ApiInfo.Params.APP_VERSION, app.getAppVersion());
        mParams.put(ApiInfo.Params.DEVICE, "2");
        mParams.put(ApiInfo.Params.MEMBER_ID, app.getString(Constants.PREF_KEY_MEMBER_ID));
    }

    public void setParams(String storeId, String receipt) {
        setDefaultParams();
        // Only the receipt is added to the request. storeId is kept for the local update.
        mParams.put(ApiInfo.Params.PURCHASE_STORE_RECEIPT, receipt);
        mStoreId = storeId;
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

                        // Status error fields are not checked, so any reply that parses clears the
                        // flag. On the errorListener path the flag stays set.
                        Model model = parse(jsonStr, Model.class);
                        if (model != null) {
                            // Update the shouldRegister value.
                            updateShopPurchaseRegisterStatus();

                            // Notify
                            EventBus.getDefault().post(model);
                        }
                    }
                },
                errorListener);

        app.addToRequestQueue(request);
    }

    public void updateShopPurchaseRegisterStatus() {
        // Looks up the item by store item ID, sets shouldRegister to false and writes it back with
        // insertOrUpdate.
        PremiumItem item = PremiumItemRepository.getByStoreItemId(AppController.getInstance(), mStoreId);
        item.setShouldRegister(false);
        PremiumItemRepository.insertOrUpdate(AppController.getInstance(), item);
    }

    /**
     * Carries only the inherited Status, so toString prints just the three Status lines.
     */
    public class Model extends BaseModel {
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb
                    .append("status.error = ").append(status.error).append("\n")
                    .append("status.errorMsg = ").append(status.errorMsg).append("\n")
                    .append("status.storeURL = ").append(status.storeURL).append("\n")
            ;

            return sb.toString();
        }
    }
}
