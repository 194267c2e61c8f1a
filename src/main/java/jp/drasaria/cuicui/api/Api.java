/*
 * Base class for the request classes in this package. A subclass fills mUrl and mParams in
 * setDefaultParams, then its request builds a Volley POST and queues it. The subclass uses parse
 * to turn the response body into its model, and the shared errorListener handles failures. parse
 * returns null instead of throwing when Gson fails, so each caller checks for null. errorListener
 * turns a Volley failure into an ApiErrorEvent on the default EventBus. The event carries this
 * instance, the HTTP status code or -1, and the parsed Status when the error body yields one.
 */
package jp.drasaria.cuicui.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import jp.drasaria.cuicui.event.ApiErrorEvent;
import jp.drasaria.cuicui.util.LogUtil;

/**
 * A base class of Volley Request.
 */
public abstract class Api {
    /** for a log tag */
    private static final String TAG = Api.class.getSimpleName();

    /**
     * Written directly by subclasses in setDefaultParams, and read by getUrl and by each
     * subclass's request.
     */
    String mUrl;
    Map<String, String> mParams;

    public Api() {
        // Starts as an empty map so subclasses that only put into mParams, without replacing it,
        // have a map to fill.
        mParams = new HashMap<>();
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    /**
     * Stores the given map itself. A later setDefaultParams that puts without reallocating adds
     * its keys to the caller's map.
     */
    public void setParams(Map<String, String> params) {
        this.mParams = params;
    }

    public void setDefaultParams() {}

    /**
     * No-op by default; each subclass overrides it to build and queue its own Volley request.
     */
    public void request() {}

    /**
     *  Requesting URL must be set when {@link Api#setDefaultParams()} runs.
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * Creates a new Gson on each call. Any exception from fromJson is printed and swallowed, so a
     * null result means the body could not be read as classOfT.
     */
    public <T> T parse(String jsonStr, Class<T> classOfT) {
        Gson gson = new Gson();
        T model = null;
        try {
            model = gson.fromJson(jsonStr, classOfT);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return model;
    }

    /**
     * A common error listener.
     *
     * If failing to an API call with status error code, it post {@link ApiErrorEvent} object which has {@link Status}.
     */
    public final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            LogUtil.d(TAG, "#onErrorResponse");

            // Volley leaves networkResponse null when no HTTP response arrived, so the event gets
            // -1 in place of a status code and no Status.
            NetworkResponse networkResponse = volleyError.networkResponse;
            if (networkResponse == null) {
                ApiErrorEvent event = new ApiErrorEvent(Api.this, -1, null);
                EventBus.getDefault().post(event);
            }
            else {
                int statusCode = networkResponse.statusCode;
                LogUtil.d(TAG, "=== statusCode >>> " + statusCode);
                // Decodes the raw error body with the platform default charset before trying to
                // read it as JSON.
                String jsonStr = new String(networkResponse.data);
                LogUtil.d(TAG, "=== jsonString >>> " + jsonStr);
                if (jsonStr != null) {
                    BaseModel model = parse(jsonStr, BaseModel.class);
                    // The body was not JSON of the BaseModel shape, so the event keeps the real
                    // status code but carries no Status.
                    if (model == null) {
                        ApiErrorEvent event = new ApiErrorEvent(Api.this, networkResponse.statusCode, null);
                        EventBus.getDefault().post(event);
                    }
                    else {
                        Status status = model.status;
                        LogUtil.d(TAG, "Status.Error = " + status.error);
                        LogUtil.d(TAG, "Status.ErrorMsg = " + status.errorMsg);
                        // For example, a 400 reply whose body has a Status object posts an event
                        // with code 400 and that Status.
                        ApiErrorEvent event = new ApiErrorEvent(Api.this, networkResponse.statusCode, status);
                        EventBus.getDefault().post(event);
                    }
                }
                else {
                    ApiErrorEvent event = new ApiErrorEvent(Api.this, networkResponse.statusCode, null);
                    EventBus.getDefault().post(event);
                }
            }
        }
    };
}
