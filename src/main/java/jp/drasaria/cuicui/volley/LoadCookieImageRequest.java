/*
 * Volley image request whose only change is adding the cookie that AppController hands out to the
 * request headers, so image downloads carry the same cookie header as UseCookieRequest calls.
 */
package jp.drasaria.cuicui.volley;

import android.graphics.Bitmap;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

import java.util.HashMap;
import java.util.Map;

import jp.drasaria.cuicui.application.AppController;
import jp.drasaria.cuicui.util.LogUtil;

public class LoadCookieImageRequest extends ImageRequest {

    private static final String TAG = LoadCookieImageRequest.class.getSimpleName();

    public LoadCookieImageRequest(String url, Response.Listener<Bitmap> listener,
                                  int maxWidth, int maxHeight, Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
        super(url, listener, maxWidth, maxHeight, decodeConfig, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        LogUtil.d(TAG, "# getHeaders()");
        Map<String, String> headers = super.getHeaders();
        // The parent's headers are copied into a fresh HashMap so the cookie can be added whatever
        // kind of map the parent returned.
        Map<String, String> loadedHeaders = new HashMap<>();
        loadedHeaders.putAll(headers);
        String cookie = AppController.getInstance().loadCookie();
        // Only whether a cookie exists is logged, never its value.
        LogUtil.d(TAG, "cookie -> : " + (cookie != null && cookie.length() > 0 ? "(set)" : "(none)"));
        // A null or empty cookie leaves the headers unchanged.
        if(cookie != null && cookie.length() > 0) {
            loadedHeaders.put("cookie", cookie);
        }
        return loadedHeaders;
    }
}
