/*
 * Tests the settings screen, purchase history, the first-start notice and the notice web page.
 * Each test gets a ShopServer from TestHost.reset and a BillingService from TestHost.store before
 * it builds any activity. Purchases are made through the billing service, and the tests then check
 * what the server recorded for the member id and what PremiumItemRepository and ItemTable hold
 * after download. The adapter and TopNotificationHistory tests use those classes directly, without
 * an activity.
 */
package jp.drasaria.cuicui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import host.BillingService;
import host.ShopServer;
import jp.drasaria.cuicui.activity.SettingActivity;
import jp.drasaria.cuicui.adapter.PurchaseHistoryAdapter;
import jp.drasaria.cuicui.adapter.SettingTopAdapter;
import jp.drasaria.cuicui.activity.TopActivity;
import jp.drasaria.cuicui.activity.TopNotificationActivity;
import jp.drasaria.cuicui.api.GetNotificationApi;
import jp.drasaria.cuicui.application.AppController;
import jp.drasaria.cuicui.constants.Constants;
import jp.drasaria.cuicui.constants.WebViewInfo;
import jp.drasaria.cuicui.greendao.PremiumItemRepository;
import jp.drasaria.cuicui.listitem.ShopItemContainer;
import jp.drasaria.cuicui.model.ItemTable;
import jp.drasaria.cuicui.model.TopNotificationHistory;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The 002 in this store id reappears in the s002_… file names that are checked after download.
     */
    private static final String STAMP_2 = "jp.drasaria.cuicui.item.s002";

    private AppController app;
    private ShopServer server;
    private BillingService billing;

    @Before
    public void setUp() throws Exception {
        server = TestHost.reset();
        app = AppController.getInstance();
        billing = TestHost.store(app);
    }

    private static ListView list(SettingActivity settings) {
        return (ListView) settings.findViewById(android.R.id.list);
    }

    /**
     * Rows exist only after the list has laid them out, so this waits for the row before clicking
     * its text view.
     */
    private static void openRow(SettingActivity settings, int row) {
        TestHost.idleUntil(() -> list(settings).getChildCount() > row);
        TestHost.click(list(settings).getChildAt(row).findViewById(R.id.setting_row_text));
    }

    @Test
    public void settingRowsOpenTheirPages() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // There are six rows: purchase history at position 0, then five page rows that map in
        // order onto the pages array.
        assertEquals(6, list(settings).getCount());
        String[] pages = {WebViewInfo.TERMS_OF_USE_EN, WebViewInfo.PRIVACY_POLICY_EN, WebViewInfo.SCT_EN, WebViewInfo.OSL, WebViewInfo.FAQ};
        for (int row = 1; row <= 5; row++) {
            openRow(settings, row);
            WebView page = (WebView) settings.findViewById(R.id.webview);
            assertEquals("http://127.0.0.1:18765/web/" + pages[row - 1], shadowOf(page).getLastLoadedUrl());
            View pageReturn = settings.getActionBar().getCustomView().findViewById(R.id.title_return);
            // The page's return button is captured before back is pressed, so it can still be
            // clicked after the page is gone.
            settings.onBackPressed();
            TestHost.idleUntil(() -> settings.findViewById(R.id.webview) == null && list(settings) != null);
            // a late tap on the left page's return button is ignored
            TestHost.click(pageReturn);
        }
        // With the list showing, one more back finishes the screen.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void purchaseHistoryRegistersListsAndDownloadsAnOwnedItem() {
        // nanoTime keeps the member id unique to this run, so purchases recorded by other tests do
        // not match it.
        String member = "member-" + System.nanoTime();
        app.putString(Constants.PREF_KEY_MEMBER_ID, member);
        // Paid is set before getBuyIntent, so the billing service records STAMP_2 as owned. The 3
        // is the in-app billing API version argument.
        billing.setPaid(true);
        billing.getBuyIntent(3, app.getPackageName(), STAMP_2, "inapp", "");

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        openRow(settings, 0);
        TestHost.idleUntil(() -> list(settings).getAdapter() != null && list(settings).getCount() == 1
                && list(settings).getChildCount() == 1);
        // Opening the history row sent the owned purchase to the server under this member.
        assertTrue(server.purchasesOf(member).containsKey(STAMP_2));
        View row = list(settings).getChildAt(0);
        assertEquals("[Stamp] Stamp set 2 ", ((TextView) row.findViewById(R.id.item_name)).getText().toString());

        TestHost.click(row.findViewById(R.id.item_download_btn));
        TestHost.idleUntil(() -> settings.getFragmentManager().findFragmentByTag("simple") != null);
        // After the download the item's state is 2 and its showcase file is listed with the
        // premium stamp icons.
        assertEquals(2, PremiumItemRepository.getByStoreItemId(app, STAMP_2).getState().intValue());
        assertTrue(ItemTable.INSTANCE.getPremiumStampIcons().contains(app.getFilesDir() + "/s002_2_showcase.png"));
    }

    @Test
    public void recycledRowsReportTheirNewPosition() {
        List<ShopItemContainer> items = Arrays.asList(new ShopItemContainer(), new ShopItemContainer());
        PurchaseHistoryAdapter adapter = new PurchaseHistoryAdapter(app, R.layout.row_purchase_history, items);
        FrameLayout parent = new FrameLayout(app);
        View row = adapter.getView(0, null, parent);
        // A row built for position 0 and reused for position 1 reports tag 1, so the button tag is
        // reset on every reuse. The setting adapter is checked the same way.
        assertEquals(1, adapter.getView(1, row, parent).findViewById(R.id.item_download_btn).getTag());

        SettingTopAdapter settingRows = new SettingTopAdapter(app, R.layout.row_setting_top, Arrays.asList("a", "b"));
        View settingRow = settingRows.getView(0, null, parent);
        assertEquals(1, settingRows.getView(1, settingRow, parent).findViewById(R.id.setting_row_text).getTag());
    }

    @Test
    public void firstStartRegistersTheMemberAndANewNoticeShowsOnce() {
        TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        TestHost.idleUntil(() -> top.getFragmentManager().findFragmentByTag("top_notification") != null);
        String member = app.getString(Constants.PREF_KEY_MEMBER_ID);
        // The generated id starts with "m", and later API calls send it as member_id.
        assertTrue(member.startsWith("m"));
        GetNotificationApi next = new GetNotificationApi();
        next.setDefaultParams();
        assertEquals(member, next.getParams().get("member_id"));

        DialogFragment notice = (DialogFragment) top.getFragmentManager().findFragmentByTag("top_notification");
        assertEquals("Welcome", ((TextView) notice.getView().findViewById(R.id.top_notification_title_text)).getText().toString());
        TestHost.click(notice.getView().findViewById(R.id.top_notification_ok_btn));
        assertNull(top.getFragmentManager().findFragmentByTag("top_notification"));

        TopActivity again = Robolectric.buildActivity(TopActivity.class).setup().get();
        // The test waits 1.5 real seconds so that the second start's calls can finish. After that,
        // the member id must be unchanged and the notice already seen must not show again.
        long answered = System.currentTimeMillis() + 1500;
        TestHost.idleUntil(() -> System.currentTimeMillis() > answered);
        assertEquals(member, app.getString(Constants.PREF_KEY_MEMBER_ID));
        assertNull(again.getFragmentManager().findFragmentByTag("top_notification"));
    }

    @Test
    public void noticeHistoryKeepsTheTenNewestIds() {
        TopNotificationHistory history = new TopNotificationHistory();
        // Eleven distinct ids are all new, but only ten are kept. The oldest, id0, is dropped and
        // counts as new again, while id10 is still remembered.
        for (int i = 0; i < 11; i++) {
            assertTrue(history.isNew("id" + i));
        }
        assertEquals(10, history.oldIds.size());
        assertTrue(history.isNew("id0"));
        assertFalse(history.isNew("id10"));
    }

    @Test
    public void noticeBackGoesThroughWebHistoryThenCloses() {
        TopNotificationActivity notices = Robolectric.buildActivity(TopNotificationActivity.class).setup().get();
        WebView page = (WebView) notices.findViewById(R.id.webview);
        assertNotNull(page);
        // Back first steps back through the page's own history and finishes the screen only when
        // the page cannot go back.
        shadowOf(page).setCanGoBack(true);
        notices.onBackPressed();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(notices.isFinishing());
        shadowOf(page).setCanGoBack(false);
        notices.onBackPressed();
        assertTrue(notices.isFinishing());
    }
}
