package jp.drasaria.cuicui;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.drasaria.cuicui.application.AppController;
import jp.drasaria.cuicui.constants.Constants;

@RunWith(RobolectricTestRunner.class)
public class AppControllerTest {

    @Test
    public void priceAndBuyTextFollowTheItemState() {
        AppController app = (AppController) RuntimeEnvironment.getApplication();
        assertEquals("$0.99", app.getPriceText(Constants.ITEM_STATE_DEFAULT, "$0.99"));
        assertEquals("Purchased", app.getPriceText(Constants.ITEM_STATE_PURCHASED, "$0.99"));
        assertEquals("Downloaded", app.getPriceText(Constants.ITEM_STATE_DOWNLOADED, "$0.99"));
        assertEquals("Buy", app.getBuyButtonText(Constants.ITEM_STATE_DEFAULT));
        assertEquals("Download", app.getBuyButtonText(Constants.ITEM_STATE_PURCHASED));
        assertEquals("Downloaded", app.getBuyButtonText(Constants.ITEM_STATE_DOWNLOADED));
    }
}
