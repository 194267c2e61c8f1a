/*
 * Robolectric tests of AppController. They cover the price and button labels it derives from an
 * item state, its shared Volley queue answering two requests for one URL, and the cookie it keeps
 * after a UseCookieRequest parses a Set-Cookie header. Each test uses the application object
 * Robolectric creates. The queue test relies on TestHost.reset and TestHost.idleUntil to start
 * clean and to wait.
 */
package jp.drasaria.cuicui;

import static org.junit.Assert.assertEquals;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Collections;

import jp.drasaria.cuicui.application.AppController;
import jp.drasaria.cuicui.constants.ApiInfo;
import jp.drasaria.cuicui.constants.Constants;
import jp.drasaria.cuicui.volley.UseCookieRequest;

@RunWith(RobolectricTestRunner.class)
public class AppControllerTest {

    @Test
    public void priceAndBuyTextFollowTheItemState() {
        AppController app = (AppController) RuntimeEnvironment.getApplication();
        // Only the default state shows the store price. The purchased and downloaded states
        // replace it with a label.
        assertEquals("$0.99", app.getPriceText(Constants.ITEM_STATE_DEFAULT, "$0.99"));
        assertEquals("Purchased", app.getPriceText(Constants.ITEM_STATE_PURCHASED, "$0.99"));
        assertEquals("Downloaded", app.getPriceText(Constants.ITEM_STATE_DOWNLOADED, "$0.99"));
        assertEquals("Buy", app.getBuyButtonText(Constants.ITEM_STATE_DEFAULT));
        assertEquals("Download", app.getBuyButtonText(Constants.ITEM_STATE_PURCHASED));
        assertEquals("Downloaded", app.getBuyButtonText(Constants.ITEM_STATE_DOWNLOADED));
    }

    @Test
    public void requestQueueServesWhileAScreenThatStartedItIsResumed() throws Exception {
        TestHost.reset();
        AppController app = (AppController) RuntimeEnvironment.getApplication();
        RequestQueue queue = app.getRequestQueue();
        int[] answers = new int[1];
        queue.start();
        // Volley's start stops any running dispatchers before starting new ones, so a second call
        // leaves one set running.
        queue.start();
        // the second waits for the first, as both ask the same URL
        for (int i = 0; i < 2; i++) {
            app.addToRequestQueue(new StringRequest(ApiInfo.BASE_DOMAIN + "img/stamp_icon.png", response -> answers[0]++, null));
        }
        queue.stop();
        // The test passes only once both listeners have counted an answer.
        TestHost.idleUntil(() -> answers[0] == 2);
    }

    @Test
    public void aSetCookieIsSentBackWithoutItsAttributes() {
        AppController app = (AppController) RuntimeEnvironment.getApplication();
        UseCookieRequest request = new UseCookieRequest(Request.Method.POST, ApiInfo.BASE_DOMAIN, null, null, null);
        NetworkResponse response = new NetworkResponse(new byte[0], Collections.singletonMap("Set-Cookie", "sid=abc; Path=/; HttpOnly"));
        // parseNetworkResponse is protected, so it is called by reflection. The stored cookie must
        // keep only the name=value pair, without Path or HttpOnly.
        ReflectionHelpers.callInstanceMethod(request, "parseNetworkResponse", ClassParameter.from(NetworkResponse.class, response));
        assertEquals("sid=abc", app.loadCookie());
    }
}
