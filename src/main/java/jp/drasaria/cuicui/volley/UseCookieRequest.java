/*
 * String request that keeps a cookie-based session: getHeaders sends the cookie loaded from
 * AppController, parseNetworkResponse saves a new one whenever the response carries Set-Cookie,
 * and the body is decoded into a string. Form parameters come from the map given to the
 * constructor. A local cancel flag, set in cancel(), suppresses both success and error delivery
 * afterwards.
 */
package jp.drasaria.cuicui.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import jp.drasaria.cuicui.application.AppController;
import jp.drasaria.cuicui.util.LogUtil;

public class UseCookieRequest extends StringRequest {

    private final String TAG = UseCookieRequest.class.getSimpleName();

    private Map<String, String> mParams;

    private static final String HEADER_KEY_SET_COOKIE = "Set-Cookie";
    private static final String HEADER_KEY_COOKIE = "cookie";

    /**
     * Set only by cancel(); checked before a response or an error is delivered.
     */
    private boolean isCanceled = false;

    /**
     * Kept so deliverResponse can call the listener itself after checking the cancel flag.
     */
    private final Response.Listener<String> mListener;

    public UseCookieRequest(int method, String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.mParams = params;
        mListener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        LogUtil.d(TAG, "# getHeaders()");
        Map<String, String> headers = super.getHeaders();
        Map<String, String> loadedHeaders = new HashMap<>();
        // Copied into a new map so the cookie can be added regardless of the map type the parent
        // returned; a null or empty cookie is left out.
        loadedHeaders.putAll(headers);
        String cookie = AppController.getInstance().loadCookie();
        LogUtil.d(TAG, "cookie >>> : " + (cookie != null && cookie.length() > 0 ? "(set)" : "(none)"));
        if(cookie != null && cookie.length() > 0) {
            loadedHeaders.put(HEADER_KEY_COOKIE, cookie);
        }
        return loadedHeaders;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        LogUtil.d(TAG, "#getParams: === params >>>");
        // Each entry is logged, then the map is returned unchanged as the request's form body.
        Map<String, String> params = mParams;
        for (Map.Entry<String, String> e : params.entrySet()) {
            LogUtil.d(TAG, "[ key -> " + e.getKey() + " ,value -> " + e.getValue() + " ]");
        }
        return mParams;
    }

    @Override
    protected void deliverResponse(String response) {
        if (!isCanceled) {
            mListener.onResponse(response);
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        /**
         * ヘッダーを見て出し分け
         */
        Map<String, String> responseHeaders = response.headers;
        // The key must match "Set-Cookie" exactly. The map holds one value per key, so only that
        // single value is stored. Its name=value part, without the attributes, is saved and later
        // sent back as the request's cookie header.
        if (responseHeaders.containsKey(HEADER_KEY_SET_COOKIE)) {
            LogUtil.d(TAG, "Headerにcookieが含まれている");
            LogUtil.d(TAG, "=== header Start ===");
            for (Map.Entry<String, String> e : responseHeaders.entrySet()) {
                // Any header named Set-Cookie, in any letter case, is masked in the log.
                String value = HEADER_KEY_SET_COOKIE.equalsIgnoreCase(e.getKey()) ? "(hidden)" : e.getValue();
                LogUtil.d(TAG, "[ key -> " + e.getKey() + " ,value -> " + value + " ]");
            }
            LogUtil.d(TAG, "=== header End ===");
            AppController.getInstance().saveCookie(responseHeaders.get(HEADER_KEY_SET_COOKIE).split(";")[0]);
        }

        String jsonString;
        try {
            // Decodes with the charset named in the Content-Type header; if that name is
            // unsupported, the platform default charset is used instead.
            jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            jsonString = new String(response.data);
            LogUtil.d(TAG, "=== jsonString >>> " + jsonString);
        }
        // Cache metadata is derived from the response headers, as Volley's own string request
        // does.
        return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public void deliverError(VolleyError error) {
        if (!isCanceled) {
            super.deliverError(error);
        }
    }

    @Override
    public void cancel() {
        LogUtil.d(TAG, "#cancel");
        // The flag is set before the parent cancel so the delivery overrides above drop anything
        // that arrives later.
        isCanceled = true;
        super.cancel();
    }
}
