/*
 * Fetches a notification for the current member. setDefaultParams sets the notification endpoint
 * and puts the app version, the device value and the member ID into the existing parameter map.
 * request POSTs them with UseCookieRequest. A parsed Model carrying NotificationData is posted on
 * the default EventBus, and failures go through Api's errorListener. setDefaultParams has to run
 * before request so that mUrl is set.
 */
package jp.drasaria.cuicui.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.annotations.SerializedName;

import de.greenrobot.event.EventBus;

import jp.drasaria.cuicui.application.AppController;
import jp.drasaria.cuicui.constants.ApiInfo;
import jp.drasaria.cuicui.constants.Constants;
import jp.drasaria.cuicui.util.LogUtil;
import jp.drasaria.cuicui.volley.UseCookieRequest;

/**
 * Requests server to get a notification information.
 */
public class GetNotificationApi extends Api {
    /** for a log tag */
    private static final String TAG = GetNotificationApi.class.getSimpleName();

    @Override
    public void setDefaultParams() {
        mUrl = ApiInfo.GET_NOTIFICATION;

        AppController app = AppController.getInstance();
        mParams.put(ApiInfo.Params.APP_VERSION, app.getAppVersion());
        mParams.put(ApiInfo.Params.DEVICE, "2");
        // The member ID comes from AppController.getString under Constants.PREF_KEY_MEMBER_ID, so
        // whatever is stored under that key at call time is sent.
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

                        // Unreadable JSON gives null from parse, and subscribers then receive
                        // nothing for this request.
                        Model model = parse(jsonStr, Model.class);
                        if (model != null) {
                            EventBus.getDefault().post(model);
                        }
                    }
                },
                errorListener);

        // Queued without a tag. Unlike AutoMemberRegistApi, nothing here cancels an earlier
        // pending request before adding this one.
        app.addToRequestQueue(request);
    }

    /**
     * toString reads notificationData's id, title and message after the three Status lines.
     */
    public class Model extends BaseModel {
        @SerializedName("NotificationData")
        public NotificationData notificationData;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb
                    .append("status.error = ").append(status.error).append("\n")
                    .append("status.errorMsg = ").append(status.errorMsg).append("\n")
                    .append("status.storeURL = ").append(status.storeURL).append("\n")
                    .append("NotificationData.NotificationID = ").append(notificationData.notificationID).append("\n")
                    .append("NotificationData.Title = ").append(notificationData.title).append("\n")
                    .append("NotificationData.Message = ").append(notificationData.message);

            return sb.toString();
        }
    }
}
