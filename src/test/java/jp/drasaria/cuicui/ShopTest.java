/*
 * Covers the shop: the catalogue, category paging, buying through the billing service, registering
 * purchases with the shop server, unpacking item zips into ItemTable, and API error dialogs. Setup
 * resets TestHost, takes its ShopServer and BillingService, and stores a per-run member id, so
 * server purchase records belong to this test only. Purchase tests wait until the server lists the
 * item for the member and the local PremiumItem no longer needs registering. Download tests serve
 * zips from a local HttpServer and read the FetchItemFileFinishEvent posted on the default
 * EventBus.
 */
package jp.drasaria.cuicui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import greendao.PremiumItem;
import host.BillingService;
import host.ShopServer;
import jp.drasaria.cuicui.activity.ShopActivity;
import jp.drasaria.cuicui.api.GetShopInfoApi;
import jp.drasaria.cuicui.api.RegistPurchaseInfoApi;
import jp.drasaria.cuicui.api.Status;
import jp.drasaria.cuicui.application.AppController;
import jp.drasaria.cuicui.billing.IabHelper;
import jp.drasaria.cuicui.billing.Inventory;
import jp.drasaria.cuicui.constants.ApiInfo;
import jp.drasaria.cuicui.constants.Constants;
import jp.drasaria.cuicui.event.ApiErrorEvent;
import jp.drasaria.cuicui.event.FetchItemFileFinishEvent;
import jp.drasaria.cuicui.fragment.shop.ShopCategoryFragment;
import jp.drasaria.cuicui.fragment.shop.ShopTopFragment;
import jp.drasaria.cuicui.greendao.PremiumItemRepository;
import jp.drasaria.cuicui.listitem.ShopItemContainer;
import jp.drasaria.cuicui.model.ItemTable;
import jp.drasaria.cuicui.runnable.FetchItemFileTask;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    private static final String STAMP_1 = "jp.drasaria.cuicui.item.s001";

    private AppController app;
    private ShopServer server;
    private BillingService billing;
    private String member;

    @Before
    public void setUp() throws Exception {
        server = TestHost.reset();
        app = AppController.getInstance();
        billing = TestHost.store(app);
        member = "member-" + System.nanoTime();
        app.putString(Constants.PREF_KEY_MEMBER_ID, member);
    }

    private ShopActivity openShop() {
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        // The shop counts as loaded once the last price on the top page, coro set 3, has text.
        TestHost.idleUntil(() -> text(shop, R.id.item_price_coro_3).length() > 0);
        return shop;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void topShowsTheCatalogueWithTheStoreTitlesAndPricesAndItsNoticeOnce() {
        ShopActivity shop = openShop();
        assertEquals("Stamp set 1 ", text(shop, R.id.item_name_stamp_1));
        assertEquals("\u00a5120", text(shop, R.id.item_price_stamp_1));
        assertEquals("Frame set 2 ", text(shop, R.id.item_name_frame_2));
        assertEquals("Coro set 3 ", text(shop, R.id.item_name_coro_3));
        // The notice shows on this first open, and the app flag is cleared so it does not show
        // again.
        assertNotNull(shop.getFragmentManager().findFragmentByTag("shop_notification"));
        assertFalse(app.shouldShowShopNotification);
    }

    @Test
    public void categoryGridLoadsTheNextTenAtTheEnd() {
        ShopActivity shop = openShop();
        TestHost.click(shop.findViewById(R.id.stamp_all_item_btn));
        TestHost.idleUntil(() -> shop.findViewById(R.id.category_grid) != null
                && ((GridView) shop.findViewById(R.id.category_grid)).getAdapter() != null);
        GridView grid = (GridView) shop.findViewById(R.id.category_grid);
        assertEquals(10, grid.getAdapter().getCount());
        // With first visible 7, 3 visible and 10 in total, the grid reaches its end because 7 + 3
        // = 10. That triggers the next load, and the count then rising from 10 to 12 shows two
        // more items came.
        shadowOf(grid).getOnScrollListener().onScroll(grid, 7, 3, 10);
        TestHost.idleUntil(() -> grid.getAdapter().getCount() == 12);
    }

    @Test
    public void categoryMadeFromItsNumberListsThatCategoryAndPopsOffItsContainer() {
        ShopActivity shop = openShop();
        // Category number 3 lists Coro items, as the first name read below shows.
        shop.replaceFragment(R.id.view_root, ShopCategoryFragment.newInstance(3), 0, 0);
        TestHost.idleUntil(() -> shop.findViewById(R.id.category_grid) != null
                && ((GridView) shop.findViewById(R.id.category_grid)).getCount() > 0);
        GridView grid = (GridView) shop.findViewById(R.id.category_grid);
        assertEquals("Coro set 1 ", ((ShopItemContainer) grid.getItemAtPosition(0)).nameText);

        // Popping the container removes the category grid and leaves the top fragment in place.
        shop.popFragment(R.id.view_root);
        assertNull(shop.findViewById(R.id.category_grid));
        assertTrue(shop.getFragmentManager().findFragmentById(R.id.view_root) instanceof ShopTopFragment);
    }

    private ShopActivity openStampDetail() {
        ShopActivity shop = openShop();
        TestHost.click(shop.findViewById(R.id.item_image_stamp_1));
        // the detail's images (and its download URL) have come
        TestHost.idleUntil(() -> shop.findViewById(R.id.item_detail_stamp_1_image) != null
                && ((ImageView) shop.findViewById(R.id.item_detail_stamp_1_image)).getDrawable() != null);
        return shop;
    }

    @Test
    public void buyingUnpaidChangesNothing() {
        ShopActivity shop = openStampDetail();
        TestHost.click(shop.findViewById(R.id.buy_btn));
        // Without payment no buy intent is started, the item stays in state 0, the button still
        // reads Buy and the server records nothing.
        assertNull(shadowOf(shop).getLastIntentSenderRequest());
        assertEquals(0, PremiumItemRepository.getByStoreItemId(app, STAMP_1).getState().intValue());
        assertEquals("Buy", ((Button) shop.findViewById(R.id.buy_btn)).getText().toString());
        assertTrue(server.purchasesOf(member).isEmpty());
    }

    @Test
    public void paidPurchaseIsRegisteredDownloadedAndListedInDeco() {
        ShopActivity shop = openStampDetail();
        billing.setPaid(true);
        TestHost.click(shop.findViewById(R.id.buy_btn));
        // The billing service's purchase result is passed back as the activity result under the
        // purchase request code.
        assertNotNull(shadowOf(shop).getLastIntentSenderRequest());
        shadowOf(shop).callOnActivityResult(Constants.REQUEST_CODE_PURCHASE_ITEM, Activity.RESULT_OK, billing.purchaseResult());
        // The button turns to Download right away, but the server registration finishes later, so
        // it is waited for.
        assertEquals("Download", ((Button) shop.findViewById(R.id.buy_btn)).getText().toString());
        TestHost.idleUntil(() -> server.purchasesOf(member).containsKey(STAMP_1)
                && !PremiumItemRepository.getByStoreItemId(app, STAMP_1).getShouldRegister());

        TestHost.click(shop.findViewById(R.id.buy_btn));
        TestHost.idleUntil(() -> shop.getFragmentManager().findFragmentByTag("simple") != null);
        // The download moves the item to state 2 and pairs showcase file s001_2 with deco file
        // s001_1 in ItemTable.
        assertEquals(2, PremiumItemRepository.getByStoreItemId(app, STAMP_1).getState().intValue());
        List<String> icons = ItemTable.INSTANCE.getPremiumStampIcons();
        String icon = app.getFilesDir() + "/s001_2_showcase.png";
        assertTrue(icons.contains(icon));
        assertEquals(app.getFilesDir() + "/s001_1_deco.png", ItemTable.INSTANCE.getPremiumStamp(icon));
    }

    @Test
    public void failedPurchaseRegistrationIsRetried() {
        ShopActivity shop = openStampDetail();
        billing.setPaid(true);
        // The item is made owned and flagged as needing registration. Then a 500 error is posted
        // for a registration request, and the wait requires that a retry reaches the server and
        // clears the flag.
        billing.getBuyIntent(3, app.getPackageName(), STAMP_1, "inapp", "");
        PremiumItem bought = PremiumItemRepository.getByStoreItemId(app, STAMP_1);
        bought.setShouldRegister(true);
        PremiumItemRepository.insertOrUpdate(app, bought);
        RegistPurchaseInfoApi failed = new RegistPurchaseInfoApi();
        failed.setParams(STAMP_1, billing.purchaseResult().getStringExtra("INAPP_PURCHASE_DATA"));
        EventBus.getDefault().post(new ApiErrorEvent(failed, 500, null));
        TestHost.idleUntil(() -> server.purchasesOf(member).containsKey(STAMP_1)
                && !PremiumItemRepository.getByStoreItemId(app, STAMP_1).getShouldRegister());
    }

    @Test
    public void ownedUnregisteredPurchaseIsSentWhenTheShopOpens() {
        // The item is owned before the shop opens, so opening the shop must send its registration.
        billing.setPaid(true);
        billing.getBuyIntent(3, app.getPackageName(), STAMP_1, "inapp", "");
        openShop();
        TestHost.idleUntil(() -> server.purchasesOf(member).containsKey(STAMP_1)
                && !PremiumItemRepository.getByStoreItemId(app, STAMP_1).getShouldRegister());
    }

    /**
     * IabHelper setup runs first, then an inventory query for STAMP_1 with details. The callback
     * stores the result in a one-element array, and the wait ends when it is set.
     */
    private Inventory inventory() {
        IabHelper helper = new IabHelper(app, app.getBillingPublicKey());
        Inventory[] result = new Inventory[1];
        helper.startSetup(setup -> helper.queryInventoryAsync(true, Arrays.asList(STAMP_1), (r, inv) -> result[0] = inv));
        TestHost.idleUntil(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void itemInfoStateMovesFromNewToPurchasedOnce() throws Exception {
        GetShopInfoApi.Model shopInfo = new com.google.gson.Gson().fromJson(
                "{\"TopStampItemList\":[{\"ItemSetID\":\"s001\",\"ItemStoreID\":\"" + STAMP_1 + "\"}]}", GetShopInfoApi.Model.class);
        // The first insert from shop info, with nothing owned, gives state 0, no registration and
        // the store price.
        PremiumItem item = PremiumItemRepository.insertItemInfo(app, shopInfo.topStampItemList.get(0), inventory());
        assertEquals(0, item.getState().intValue());
        assertFalse(item.getShouldRegister());
        assertEquals("\u00a5120", item.getPrice());

        // After buying, the next insert gives state 1 and asks for registration.
        billing.setPaid(true);
        billing.getBuyIntent(3, app.getPackageName(), STAMP_1, "inapp", "");
        item = PremiumItemRepository.insertItemInfo(app, STAMP_1, inventory());
        assertEquals(1, item.getState().intValue());
        assertTrue(item.getShouldRegister());

        // Once the flag is cleared and saved, another insert keeps state 1 without setting the
        // flag again, so registration is asked for only once.
        item.setShouldRegister(false);
        PremiumItemRepository.insertOrUpdate(app, item);
        item = PremiumItemRepository.insertItemInfo(app, STAMP_1, inventory());
        assertEquals(1, item.getState().intValue());
        assertFalse(item.getShouldRegister());
    }

    @Test
    public void downloadedZipPairsAreRegisteredByCategory() {
        // The task runs on this thread. Its f002 files are listed as frame icons, with showcase
        // file 2 paired to deco file 1.
        FetchItemFileTask task = new FetchItemFileTask(app, ApiInfo.BASE_DOMAIN + "item_zip/f002", "jp.drasaria.cuicui.item.f002");
        task.run();
        String icon = app.getFilesDir() + "/f002_2_showcase.png";
        assertTrue(ItemTable.INSTANCE.getPremiumFrameIcons().contains(icon));
        assertEquals(app.getFilesDir() + "/f002_1_deco.png", ItemTable.INSTANCE.getPremiumFrame(icon));
    }

    public static class FetchListener {
        FetchItemFileFinishEvent event;

        public void onEvent(FetchItemFileFinishEvent event) {
            this.event = event;
        }
    }

    /**
     * Each entry gets 4096 bytes of filler. Only the entry names and the zip structure matter to
     * the task.
     */
    private static byte[] zipOf(String... names) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : names) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(new byte[4096]);
            }
        }
        return bytes.toByteArray();
    }

    /** Runs the task on a download that answers these bytes and returns the event it posts. */
    private FetchItemFileFinishEvent fetch(byte[] body) throws IOException {
        // Port 0 lets the system pick a free port, which is read back to build the URL.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            // The declared length is always the body's length, so a cut-off zip still arrives as a
            // complete response.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
        FetchListener listener = new FetchListener();
        EventBus.getDefault().register(listener);
        // The finally block unregisters the listener and stops the server even if the task throws.
        // The returned event is null if none was posted.
        try {
            new FetchItemFileTask(app, "http://127.0.0.1:" + http.getAddress().getPort() + "/zip", "sku").run();
        } finally {
            EventBus.getDefault().unregister(listener);
            http.stop(0);
        }
        return listener.event;
    }

    @Test
    public void oddEmptyAndBrokenZipsEachEndTheDownload() throws IOException {
        // An odd number of files, three, still lists all three paths, and the _1/_2 pair is
        // registered as a stamp.
        assertEquals(3, fetch(zipOf("s900_1_deco.png", "s900_2_showcase.png", "s900_3_deco.png")).getFilePaths().size());
        String icon = app.getFilesDir() + "/s900_2_showcase.png";
        assertEquals(app.getFilesDir() + "/s900_1_deco.png", ItemTable.INSTANCE.getPremiumStamp(icon));

        // A zip with no item images still reports success.
        assertTrue(fetch(zipOf("readme.txt")).isSuccess());
        byte[] whole = zipOf("s901_1_deco.png", "s901_2_showcase.png");
        // The first half of a valid zip cannot be unpacked, so the download reports failure.
        assertFalse(fetch(Arrays.copyOf(whole, whole.length / 2)).isSuccess());
    }

    /**
     * Any earlier error dialog is dismissed and waited out first, so the later wait finds the new
     * dialog and not the old one.
     */
    private DialogFragment errorDialog(ShopActivity shop, Status status) {
        shop.dismissDialog("error");
        TestHost.idleUntil(() -> shop.getFragmentManager().findFragmentByTag("error") == null);
        // A null status is sent with code -1, and any other status with code 400.
        shop.handleError(new ApiErrorEvent(new GetShopInfoApi(), status == null ? -1 : 400, status));
        TestHost.idleUntil(() -> shop.getFragmentManager().findFragmentByTag("error") != null);
        return (DialogFragment) shop.getFragmentManager().findFragmentByTag("error");
    }

    private static Status status(String error) {
        Status status = new Status();
        status.error = error;
        status.errorMsg = "message " + error;
        return status;
    }

    @Test
    public void apiErrorsOpenTheMatchingErrorDialog() {
        ShopActivity shop = openShop();
        // E90001 gives a dialog that cannot be cancelled, and its button starts a VIEW intent from
        // the application.
        DialogFragment old = errorDialog(shop, status("E90001"));
        assertFalse(old.isCancelable());
        assertEquals("Go to the store", ((Button) old.getView().findViewById(R.id.error_btn)).getText().toString());
        TestHost.click(old.getView().findViewById(R.id.error_btn));
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());

        // E10001 can be cancelled, and a missing status shows the connection message.
        assertTrue(errorDialog(shop, status("E10001")).isCancelable());
        DialogFragment offline = errorDialog(shop, null);
        assertEquals("Could not connect. Please check the network and try again.",
                ((TextView) offline.getView().findViewById(R.id.error_message_text)).getText().toString());

        // E90002 cannot be cancelled, and its button finishes the shop.
        DialogFragment maintenance = errorDialog(shop, status("E90002"));
        assertFalse(maintenance.isCancelable());
        TestHost.click(maintenance.getView().findViewById(R.id.error_btn));
        assertTrue(shop.isFinishing());
    }
}
