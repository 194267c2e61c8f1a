/*
 * Fetches the shop's top-page data. setDefaultParams sets the shop info endpoint and puts the app
 * version, device and member ID into the existing parameter map. There is no extra setParams
 * overload. request POSTs the map, and a parsed Model is posted on EventBus. The Model holds a
 * shop notification and three ShopItem lists: coro, frame and stamp. Failures go through the
 * shared errorListener.
 */
package jp.drasaria.cuicui.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.annotations.SerializedName;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import jp.drasaria.cuicui.application.AppController;
import jp.drasaria.cuicui.constants.ApiInfo;
import jp.drasaria.cuicui.constants.Constants;
import jp.drasaria.cuicui.util.LogUtil;
import jp.drasaria.cuicui.volley.UseCookieRequest;

public class GetShopInfoApi extends Api {
    /** for a log tag */
    private static final String TAG = GetShopInfoApi.class.getSimpleName();

    @Override
    public void setDefaultParams() {
        mUrl = ApiInfo.GET_SHOP_INFO;

        AppController app = AppController.getInstance();
        // Does not reallocate mParams, unlike GetShopItemListApi. A second call only overwrites
        // the same three keys, and other keys already in the map are kept.
        mParams.put(ApiInfo.Params.APP_VERSION, app.getAppVersion());
        mParams.put(ApiInfo.Params.DEVICE, "2");
        mParams.put(ApiInfo.Params.MEMBER_ID, app.getString(Constants.PREF_KEY_MEMBER_ID));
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

                        // A null from parse means the body could not be read into Model, and no
                        // event is posted.
                        Model model = parse(jsonStr, Model.class);
                        if (model != null) {
                            EventBus.getDefault().post(model);
                        }
                    }
                },
                errorListener);

        // Queued untagged, with no cancellation of an earlier shop info request.
        app.addToRequestQueue(request);
    }

    public class Model extends BaseModel {
        /**
         * Read by toString without a null check, along with its id and url.
         */
        @SerializedName("ShopNotification")
        public ShopNotification shopNotification;

        @SerializedName("TopCoroItemList")
        public List<ShopItem> topCoroItemList = new ArrayList<>();

        @SerializedName("TopFrameItemList")
        public List<ShopItem> topFrameItemList = new ArrayList<>();

        @SerializedName("TopStampItemList")
        public List<ShopItem> topStampItemList = new ArrayList<>();

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb
                    .append("status.error = ").append(status.error).append("\n")
                    .append("status.errorMsg = ").append(status.errorMsg).append("\n")
                    .append("status.storeURL = ").append(status.storeURL).append("\n")
                    .append("ShopNotification.notificationID = ").append(shopNotification.notificationID).append("\n")
                    .append("ShopNotification.url = ").append(shopNotification.url).append("\n\n")
            ;
            // Prints each list under its own prefix. For example, one coro item yields four
            // TopCoroItemList.item[0] lines (itemID, itemName, itemStoreID, itemThumbnailImageURL)
            // and a blank line.
            for (int i = 0; i < topCoroItemList.size(); i++) {
                ShopItem item = topCoroItemList.get(i);
                sb
                        .append("TopCoroItemList.item[").append(i).append("].itemID = ").append(item.itemID).append("\n")
                        .append("TopCoroItemList.item[").append(i).append("].itemName = ").append(item.itemName).append("\n")
                        .append("TopCoroItemList.item[").append(i).append("].itemStoreID = ").append(item.itemStoreID).append("\n")
                        .append("TopCoroItemList.item[").append(i).append("].itemThumbnailImageURL = ").append(item.itemThumbnailImageURL).append("\n\n")
                ;
            }

            // Same four-line layout as the coro loop, with the TopFrameItemList prefix.
            for (int i = 0; i < topFrameItemList.size(); i++) {
                ShopItem item = topFrameItemList.get(i);
                sb
                        .append("TopFrameItemList.item[").append(i).append("].itemID = ").append(item.itemID).append("\n")
                        .append("TopFrameItemList.item[").append(i).append("].itemName = ").append(item.itemName).append("\n")
                        .append("TopFrameItemList.item[").append(i).append("].itemStoreID = ").append(item.itemStoreID).append("\n")
                        .append("TopFrameItemList.item[").append(i).append("].itemThumbnailImageURL = ").append(item.itemThumbnailImageURL).append("\n\n")
                ;
            }

            // Same layout with the TopStampItemList prefix, which ends the string.
            for (int i = 0; i < topStampItemList.size(); i++) {
                ShopItem item = topStampItemList.get(i);
                sb
                        .append("TopStampItemList.item[").append(i).append("].itemID = ").append(item.itemID).append("\n")
                        .append("TopStampItemList.item[").append(i).append("].itemName = ").append(item.itemName).append("\n")
                        .append("TopStampItemList.item[").append(i).append("].itemStoreID = ").append(item.itemStoreID).append("\n")
                        .append("TopStampItemList.item[").append(i).append("].itemThumbnailImageURL = ").append(item.itemThumbnailImageURL).append("\n\n")
                ;
            }

            return sb.toString();
        }
    }
}
