/*
 * Makes Volley's ImageLoader fetch each image with a LoadCookieImageRequest, keeping the caller's
 * size limits and decoding to RGB_565, which uses two bytes per pixel and drops alpha. Results and
 * errors go back to the base class under the same cacheKey. The base class then caches the bitmap
 * and notifies the views waiting on that key.
 */
package jp.drasaria.cuicui.volley;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Volley's ImageLoader whose image requests carry the saved cookie (LoadCookieImageRequest).
 */
public class ImageLoader extends com.android.volley.toolbox.ImageLoader {

    public ImageLoader(RequestQueue queue, ImageCache imageCache) {
        super(queue, imageCache);
    }

    @Override
    protected Request<Bitmap> makeImageRequest(String requestUrl, int maxWidth, int maxHeight,
            ImageView.ScaleType scaleType, final String cacheKey) {
        return new LoadCookieImageRequest(requestUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                onGetImageSuccess(cacheKey, response);
            }
        }, maxWidth, maxHeight, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onGetImageError(cacheKey, error);
            }
        });
    }
}
