/*
 * Fetches one page of shop items in a category. setParams(int, int, int) rebuilds mParams through
 * setDefaultParams, with the app version, device and member ID. It then adds the category type,
 * number and offset as strings. request POSTs the map, and a parsed Model holding a ShopItem list
 * is posted on EventBus. Failures go to errorListener. Call setParams before request so the
 * endpoint and paging values are set.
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

public class GetShopItemListApi extends Api {
    /** for a log tag */
    private static final String TAG = GetShopItemListApi.class.getSimpleName();

    @Override
    public void setDefaultParams() {
        mUrl = ApiInfo.GET_SHOP_ITEM_LIST;

        AppController app = AppController.getInstance();
        // Replacing the map each time keeps the paging values of one call from leaking into the
        // next.
        mParams = new HashMap<>();
        mParams.put(ApiInfo.Params.APP_VERSION, app.getAppVersion());
        mParams.put(ApiInfo.Params.DEVICE, "2");
        mParams.put(ApiInfo.Params.MEMBER_ID, app.getString(Constants.PREF_KEY_MEMBER_ID));
    }

    /**
     * The three ints are sent as decimal strings. setParams(1, 20, 40) sends "1", "20" and "40"
     * under CATEGORY_TYPE, NUMBER and OFFSET.
     */
    public void setParams(int categoryType, int number, int offset) {
        setDefaultParams();
        mParams.put(ApiInfo.Params.CATEGORY_TYPE, String.valueOf(categoryType));
        mParams.put(ApiInfo.Params.NUMBER, String.valueOf(number));
        mParams.put(ApiInfo.Params.OFFSET, String.valueOf(offset));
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

                        // A parse failure is dropped here without posting, so a subscriber waiting
                        // for a page gets no event.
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
        /**
         * Starts empty, so toString can call size() on it without a null check.
         */
        @SerializedName("ShopItemList")
        public List<ShopItem> shopItemList = new ArrayList<>();

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb
                    .append("status.error = ").append(status.error).append("\n")
                    .append("status.errorMsg = ").append(status.errorMsg).append("\n")
                    .append("status.storeURL = ").append(status.storeURL).append("\n")
            ;
            // Example: one item prints four ShopItemList.item[0] lines and a blank line after the
            // three Status lines.
            for (int i = 0; i < shopItemList.size(); i++) {
                ShopItem item = shopItemList.get(i);
                sb
                        .append("ShopItemList.item[").append(i).append("].itemID = ").append(item.itemID).append("\n")
                        .append("ShopItemList.item[").append(i).append("].itemName = ").append(item.itemName).append("\n")
                        .append("ShopItemList.item[").append(i).append("].itemStoreID = ").append(item.itemStoreID).append("\n")
                        .append("ShopItemList.item[").append(i).append("].itemThumbnailImageURL = ").append(item.itemThumbnailImageURL).append("\n\n")
                ;
            }

            return sb.toString();
        }
    }
}
