/*
 * Fetches the detail of one shop item set. setParams(String) rebuilds mParams through
 * setDefaultParams, with the app version, device and member ID, then adds the item set ID. request
 * POSTs that map, and a parsed Model is posted on EventBus. The Model holds an ItemDetail with its
 * download URL and a list of image URLs. setParams must come before request, since it is what sets
 * both mUrl and the item set ID.
 */
package jp.drasaria.cuicui.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.annotations.SerializedName;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.drasaria.cuicui.application.AppController;
import jp.drasaria.cuicui.constants.ApiInfo;
import jp.drasaria.cuicui.constants.Constants;
import jp.drasaria.cuicui.util.LogUtil;
import jp.drasaria.cuicui.volley.UseCookieRequest;

public class GetShopItemDetailApi extends Api {
    /** for a log tag */
    private static final String TAG = GetShopItemDetailApi.class.getSimpleName();

    @Override
    public void setDefaultParams() {
        mUrl = ApiInfo.GET_SHOP_ITEM_DETAIL;

        AppController app = AppController.getInstance();
        // A fresh map on every call means parameters from an earlier item detail request do not
        // carry over.
        mParams = new HashMap<>();
        mParams.put(ApiInfo.Params.APP_VERSION, app.getAppVersion());
        mParams.put(ApiInfo.Params.DEVICE, "2");
        mParams.put(ApiInfo.Params.MEMBER_ID, app.getString(Constants.PREF_KEY_MEMBER_ID));
    }

    /**
     * Overloads Api.setParams(Map). The item set ID is sent as given under ITEM_SET_ID.
     */
    public void setParams(String itemSetId) {
        setDefaultParams();
        mParams.put(ApiInfo.Params.ITEM_SET_ID, itemSetId);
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

                        // Posted only when Gson reads the body. An unreadable body ends the call
                        // without any event.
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
        @SerializedName("ItemDetail")
        public ItemDetail itemDetail;

        /**
         * Starts empty, so toString can iterate it without a null check.
         */
        @SerializedName("ItemImageURLList")
        public List<ItemImageURL> itemImageURLList = new ArrayList<>();

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb
                    .append("status.error = ").append(status.error).append("\n")
                    .append("status.errorMsg = ").append(status.errorMsg).append("\n")
                    .append("status.storeURL = ").append(status.storeURL).append("\n")
                    .append("ItemDetail.itemDownloadURL = ").append(itemDetail.itemDownloadURL).append("\n\n")
            ;
            // Each image URL prints on its own line, followed by a blank line. Two images give
            // ItemImageURLList[0] and ItemImageURLList[1] entries.
            for (int i = 0; i < itemImageURLList.size(); i++) {
                ItemImageURL itemImageURL = itemImageURLList.get(i);
                sb
                        .append("ItemImageURLList[").append(i).append("].itemImageURL = ").append(itemImageURL.itemImageURL).append("\n\n")
                ;
            }

            return sb.toString();
        }
    }
}
