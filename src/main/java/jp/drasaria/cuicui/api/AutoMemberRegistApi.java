/*
 * Asks the server to register a member automatically. setDefaultParams points mUrl at the
 * auto-registration endpoint and adds the app version and device fields. request then POSTs them
 * through UseCookieRequest. A parsed Model, with its Status and MemberID, is posted on EventBus,
 * and failures go through the inherited errorListener. setDefaultParams must run before request,
 * or mUrl is still null when the request is built.
 */
package jp.drasaria.cuicui.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.annotations.SerializedName;

import de.greenrobot.event.EventBus;

import jp.drasaria.cuicui.application.AppController;
import jp.drasaria.cuicui.constants.ApiInfo;
import jp.drasaria.cuicui.util.LogUtil;
import jp.drasaria.cuicui.volley.UseCookieRequest;

/**
 * Requests server to auto regist a user.
 */
public class AutoMemberRegistApi extends Api {
    /** for a log tag */
    private static final String TAG = AutoMemberRegistApi.class.getSimpleName();

    /**
     * Puts into the map created by the Api constructor without replacing it, so keys already added
     * through setParams(Map) stay in the request.
     */
    @Override
    public void setDefaultParams() {
        mUrl = ApiInfo.AUTO_MEMBER_REGIST;

        AppController app = AppController.getInstance();
        mParams.put(ApiInfo.Params.APP_VERSION, app.getAppVersion());
        // The device field is always sent as the literal "2".
        mParams.put(ApiInfo.Params.DEVICE, "2");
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

                        // A body that Gson cannot read yields null, and then no event is posted at
                        // all.
                        Model model = parse(jsonStr, Model.class);
                        if (model != null) {
                            EventBus.getDefault().post(model);
                        }
                    }
                },
                errorListener);

        // Calls cancelPendingRequests with this TAG, then queues under the same TAG. The other
        // request classes here queue untagged.
        app.cancelPendingRequests(TAG);
        app.addToRequestQueue(request, TAG);
    }

    /**
     * Inner class whose toString reads the inherited status field directly.
     */
    public class Model extends BaseModel {
        @SerializedName("MemberID")
        public String memberID;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb
                .append("status.error = ").append(status.error).append("\n")
                .append("status.errorMsg = ").append(status.errorMsg).append("\n")
                .append("status.storeURL = ").append(status.storeURL).append("\n")
                .append("MemberID = ").append(memberID);

            return sb.toString();
        }
    }
}
