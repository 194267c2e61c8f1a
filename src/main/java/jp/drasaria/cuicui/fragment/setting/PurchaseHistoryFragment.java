/*
 * Lists the user's purchased premium items and lets the user download each item's file again. On
 * resume it queries the in-app billing inventory on the shared executor. The inventory listener
 * rebuilds missing local item records and re-sends any purchase still flagged for server
 * registration. Once nothing is flagged, it asks the server for the history of the owned SKUs.
 * Results come back as EventBus events: the history response fills the list, each registration
 * response re-checks whether the history can now be fetched, and a download-finished event updates
 * the tapped row. mInventory and mPurchaseIds from the last successful query are shared by all of
 * these steps.
 */
package jp.drasaria.cuicui.fragment.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.greenrobot.event.EventBus;

import greendao.PremiumItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import jp.drasaria.cuicui.R;
import jp.drasaria.cuicui.adapter.PurchaseHistoryAdapter;
import jp.drasaria.cuicui.api.GetPurchaseHistoryApi;
import jp.drasaria.cuicui.api.PurchaseItem;
import jp.drasaria.cuicui.api.RegistPurchaseInfoApi;
import jp.drasaria.cuicui.application.AppController;
import jp.drasaria.cuicui.billing.IabHelper;
import jp.drasaria.cuicui.billing.IabResult;
import jp.drasaria.cuicui.billing.Inventory;
import jp.drasaria.cuicui.billing.Purchase;
import jp.drasaria.cuicui.billing.SkuDetails;
import jp.drasaria.cuicui.constants.Constants;
import jp.drasaria.cuicui.constants.TrackerTags;
import jp.drasaria.cuicui.event.ApiErrorEvent;
import jp.drasaria.cuicui.event.ErrorDialogCloseEvent;
import jp.drasaria.cuicui.event.FetchItemFileFinishEvent;
import jp.drasaria.cuicui.event.SimpleDialogCloseEvent;
import jp.drasaria.cuicui.fragment.base.BaseListFragment;
import jp.drasaria.cuicui.fragment.dialog.ProgressDialogFragment;
import jp.drasaria.cuicui.fragment.dialog.SimpleDialogFragment;
import jp.drasaria.cuicui.greendao.PremiumItemRepository;
import jp.drasaria.cuicui.listitem.ShopItemContainer;
import jp.drasaria.cuicui.runnable.ApiTask;
import jp.drasaria.cuicui.runnable.FetchItemFileTask;
import jp.drasaria.cuicui.util.CCUtils;
import jp.drasaria.cuicui.util.LogUtil;

public class PurchaseHistoryFragment extends BaseListFragment implements AdapterView.OnItemClickListener {
    private static final String TAG = PurchaseHistoryFragment.class.getSimpleName();

    private PurchaseHistoryAdapter mAdapter = null;
    private ListView mListView = null;
    /**
     * Backing list for the adapter; it is cleared and refilled on every history response.
     */
    private List<ShopItemContainer> mItems = new ArrayList<ShopItemContainer>();
    private IabHelper mBillingHelper;
    private Inventory mInventory = null;
    /**
     * Owned SKUs from the latest successful inventory query, and null before one succeeds; both
     * getPurchaseHistory and the registration handler read it.
     */
    private List<String> mPurchaseIds;
    /**
     * mContainer and mClickedBtn are set on each download tap and read when
     * FetchItemFileFinishEvent arrives, so they always refer to the most recent tap.
     */
    private ShopItemContainer mContainer = null;
    private Button mClickedBtn = null;
    private Handler mHandler = new Handler();
    private ProgressBar mProgress = null;

    public static PurchaseHistoryFragment newInstance(final int index) {
        PurchaseHistoryFragment detail = new PurchaseHistoryFragment();
        Bundle args = new Bundle();
        // The position is stored under the "index" argument key.
        args.putInt("index", index);
        detail.setArguments(args);
        return detail;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(TAG, "#onResume");
        AppController app = AppController.getInstance();
        Tracker t = app.getTracker();
        t.setScreenName(TrackerTags.SCREEN_PURCHASE_HISTORY);
        t.send(new HitBuilders.AppViewBuilder().build());
        // Registering here and unregistering in onPause means events posted while the fragment is
        // paused are not delivered to it.
        EventBus.getDefault().register(this);
        AppController.getInstance().getRequestQueue().start();

        // Converts 8 dp to pixels and truncates: density 2.0 gives 16 px, and density 1.5 gives 12
        // px.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        mListView = getListView();
        mListView.setPadding(padding, 0, padding, 0);
        mListView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        mListView.setDivider(null);

        // mProgress was found in onCreateView, which runs before onResume. It is hidden again only
        // by the history handler or by the empty branch of getPurchaseHistory. Billing setup then
        // runs on the executor rather than on the main thread.
        mProgress.setVisibility(View.VISIBLE);
        // 購入履歴の取得
        getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                // On a later resume the helper already exists, so setupBilling only queries the
                // inventory again.
                setupBilling(mGotInventoryListener);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        AppController.getInstance().getRequestQueue().stop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper lives across pause and resume and is disposed only here.
        tearDownBilling();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_simple_list, container, false);

        // Cached here because onResume and the event handlers toggle it later.
        mProgress = (ProgressBar)v.findViewById(R.id.progress);

        return v;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Uses this class's abClickListener, so the return button calls actionBarBack.
        setActionBar(R.layout.title_left_btn, R.string.title_fragment_purchase_history, abClickListener);
    }

    /**
     * When mBillingHelper is null, the result reaches neither the helper nor super.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Pass on the activity result to the helper for handling
        if (mBillingHelper != null && !mBillingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so hand it off to our base class in case it needs to be handled
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // アイテムファイルダウンロード終了時の動作
    public void onEventMainThread(final FetchItemFileFinishEvent event) {
        LogUtil.d(TAG, "#onEventMainThread: FetchItemFileTask Finished");
        // The progress dialog opened in onItemClick is closed before the outcome dialog is shown.
        dismissDialog(Constants.DIALOG_PROGRESS);

        SimpleDialogFragment dialog = new SimpleDialogFragment();
        Bundle simpleDialogBundle = new Bundle();

        if (event.isSuccess()) {
            simpleDialogBundle.putString(Constants.ARGS_SIMPLE_DIALOG_MESSAGE, getString(R.string.info_download_complete));
            for(int i=0; i < event.getFilePaths().size(); i++) {
                LogUtil.d(TAG, "path["+i+"] = " + event.getFilePaths().get(i));
            }
            // アイテムの状態を更新
            PremiumItem premiumItem = PremiumItemRepository.getByStoreItemId(getActivity(), event.getStoreItemID());
            // The stored record moves to the downloaded state. The tapped row object and its
            // button are also changed directly, so the list reflects the change without a reload.
            premiumItem.setState(Constants.ITEM_STATE_DOWNLOADED);
            PremiumItemRepository.insertOrUpdate(getActivity(), premiumItem);
            mContainer.state = 2;
            // INVISIBLE keeps the button's space in the row layout, unlike GONE.
            mClickedBtn.setVisibility(View.INVISIBLE);
        } else {
            simpleDialogBundle.putString(Constants.ARGS_SIMPLE_DIALOG_MESSAGE, getString(R.string.info_download_failure));
        }
        dialog.setArguments(simpleDialogBundle);
        showDialog(dialog, Constants.DIALOG_SIMPLE);
    }

    public void onEventMainThread(final SimpleDialogCloseEvent event) {
        dismissDialog(Constants.DIALOG_SIMPLE);
    }

    /**
     * 購入履歴 API実行後に呼び出されるメソッド
     * @param apiResult
     */
    public void onEventMainThread(final GetPurchaseHistoryApi.Model apiResult) {
        LogUtil.d(TAG, "onEventMainThread: GetPurchaseHistoryApi Finished");
        LogUtil.d(TAG, "apiResult = " + apiResult.toString());

        // Each response rebuilds the whole list.
        List<PurchaseItem> purchasedItems = apiResult.purchaseItemList;
        mItems.clear();
        for (int i = 0; i < purchasedItems.size(); i++) {
            PurchaseItem item = purchasedItems.get(i);

            // The purchase time comes from the local inventory rather than from the server, so
            // this relies on mInventory holding a purchase for each returned itemStoreID.
            Purchase purchase = mInventory.getPurchase(item.itemStoreID);
            LogUtil.d(TAG, "itemStoreID = " + item.itemStoreID);
            LogUtil.d(TAG, "purchase = " + purchase.getOriginalJson());

            ShopItemContainer container = new ShopItemContainer();
            container.storeItemId = item.itemStoreID;
            PremiumItem premiumItem = PremiumItemRepository.getByStoreItemId(getActivity(), item.itemStoreID);

            container.imageUrl = item.itemThumbnailImageURL;
            // The category name and the local item name are joined with no separator; with no
            // local record, only the category name is shown.
            container.nameText = AppController.getInstance().getCategoryName(Integer.valueOf(item.itemCategory))
                    + (premiumItem != null ? premiumItem.getName() : "");
            // The purchase time is formatted as year/month/day in the device's default time zone,
            // after a purchase-date label.
            container.purchaseDate = "購入日: " + new SimpleDateFormat("yyyy/MM/dd").format(purchase.getPurchaseTime());
            container.downloadUrl = item.itemDownloadURL;

            // The state is 1 when there is no local record; otherwise the stored state is used.
            int stateId = 1;
            if (premiumItem != null) {
                stateId = premiumItem.getState();
            }

            container.state = stateId;

            LogUtil.d(TAG, "thumbnailURl("+i+") = " + container.imageUrl);
            LogUtil.d(TAG, "購入日("+i+") = " + container.purchaseDate);

            mItems.add(container);
        }

        // The spinner is faded and hidden before the empty check, so an empty response still
        // clears it but leaves the list without an adapter.
        CCUtils.setAlphaAnimation(mProgress, 1.0f, 0.0f);
        mProgress.setVisibility(View.INVISIBLE);

        if (mItems == null || mItems.size() == 0) {
            return;
        }

        mAdapter = new PurchaseHistoryAdapter(getActivity().getApplicationContext(),
                R.layout.row_purchase_history, mItems);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    /**
     * Declared as onEvent, so EventBus calls it on the posting thread rather than the main thread.
     * Each registration response re-reads every owned item. The history is requested only when no
     * item is still flagged, so with three pending registrations the fetch waits for the response
     * that finds all three cleared.
     */
    public void onEvent(final RegistPurchaseInfoApi.Model apiResult) {
        LogUtil.d(TAG, "#onEventMainThread: RegistPurchaseInfoApi Finished");

        boolean allResistered = true;
        // mPurchaseIds is null until an inventory query succeeds; until then the event is ignored.
        if (mPurchaseIds != null) {
            for (int i = 0; i < mPurchaseIds.size(); i++) {
                String id = mPurchaseIds.get(i);
                LogUtil.d(TAG, "id = " + id);
                PremiumItem premiumItem = PremiumItemRepository.getByStoreItemId(getActivity(), id);
                if (premiumItem.getShouldRegister()) {
                    allResistered = false;
                }
            }

            if (allResistered) {
                getPurchaseHistory();
            }
        }
    }

    public void onEventMainThread(final ApiErrorEvent event) {
        LogUtil.d(TAG, "ApiErrorEvent");
        // Error display is delegated to the host activity.
        handleError(event);
    }

    public void onEventMainThread(final ErrorDialogCloseEvent event) {
        // The error dialog is closed first, and only then does the event's own follow-up action
        // run.
        dismissDialog(Constants.DIALOG_ERROR);
        event.reaction();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final int tag = position;
        LogUtil.d(TAG, "#onItemClick : tag >>> " + tag);

        // Only a click whose view id is item_download_btn starts a download; every other id does
        // nothing.
        switch (view.getId()) {
            case R.id.item_download_btn:
                // ProgressDialog表示
                ProgressDialogFragment fragment = new ProgressDialogFragment();
                showDialog(fragment, Constants.DIALOG_PROGRESS);

                mClickedBtn = (Button) view;
                // The row's URL and store ID feed FetchItemFileTask on the executor, whose
                // completion is handled as FetchItemFileFinishEvent.
                mContainer = (ShopItemContainer) parent.getItemAtPosition(position);

                // アイテムファイルのダウンロード
                getExecutorService().submit(new FetchItemFileTask(getActivity(), mContainer.downloadUrl, mContainer.storeItemId));
            break;
        }
    }

    /**
     * An existing helper is only re-queried. Otherwise a new one is built with the app's billing
     * public key, and setup runs asynchronously, querying the inventory on success. On failure the
     * inventory listener is not called.
     */
    public void setupBilling(final IabHelper.QueryInventoryFinishedListener inventoryFinishedListener) {
        if (mBillingHelper != null) {
            mBillingHelper.queryInventoryAsync(inventoryFinishedListener);
            return;
        }

        String base64EncodedPublicKey = AppController.getInstance().getBillingPublicKey();
        mBillingHelper = new IabHelper(getActivity(), base64EncodedPublicKey);

        // enable debug logging (for a production application, you should set this to false).
        mBillingHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mBillingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(final IabResult result) {
                Log.d("billing", "Setup finished.");
                if (!result.isFailure()) {
                    Log.d("billing", "Setup successful. Querying inventory.");
                    // On successful setup, query the inventory with all known item IDs.
                    mBillingHelper.queryInventoryAsync(inventoryFinishedListener);
                } else {
                    // Handle failure to set up billing.
                    Log.d("billing", "Setup failure.");
                    LogUtil.d(TAG, "result.getResponse()" + result.getResponse());
                    LogUtil.d(TAG, "result.getMessage()" + result.getMessage());
                    // Clearing the helper makes the next setupBilling call run setup again instead
                    // of querying a helper whose setup failed.
                    mBillingHelper = null;
                }
            }
        });
    }

    public void tearDownBilling() {
        if (mBillingHelper != null) {
            mBillingHelper.dispose();
        }
        // The field is cleared either way, so a later setupBilling builds a new helper.
        mBillingHelper = null;
    }

    // 購入履歴の所有アイテムのリスナー
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener =
            new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(final IabResult result,
                                                     final Inventory inventory) {
                    LogUtil.d("billing", "Query inventory finished.");
                    // Is it a failure?
                    if (result.isFailure()) {
                        // On a failed query nothing is stored and no history is requested.
                        return;
                    }

                    LogUtil.d("billing", "Query inventory was successful.");

                    // Kept for the history handler, which reads purchase times from this
                    // inventory.
                    mInventory = inventory;
                    mPurchaseIds = inventory.getAllOwnedSkus();
                    if (mPurchaseIds != null) {
                        LogUtil.d(TAG, "purchaseIds = " + mPurchaseIds.toString());

                        // ItemInfoの復旧確認
                        boolean allResistered = true;
                        // Each owned SKU gets two checks: first a missing local record is rebuilt
                        // from the store's SKU details, then registration is re-sent if the record
                        // is flagged.
                        for (int i = 0; i < mPurchaseIds.size(); i++) {
                            String id = mPurchaseIds.get(i);
                            PremiumItem premiumItem = PremiumItemRepository.getByStoreItemId(getActivity(), id);

                            LogUtil.d(TAG, "id = " + id);
                            LogUtil.d(TAG, "premiumItem1 = " + premiumItem);

                            if (premiumItem == null) {
                                SkuDetails temp = inventory.getSkuDetails(id);
                                LogUtil.d(TAG, "details = " + temp);

                                // Without SKU details the record cannot be rebuilt, so the SKU is
                                // skipped and neither blocks nor triggers registration.
                                if (temp == null) {
                                    continue;
                                }

                                // ストアの情報からアイテム情報を復旧
                                premiumItem = PremiumItemRepository.insertItemInfo(getActivity(), id, inventory);
                            }

                            // Any flagged item stops the immediate history fetch; the fetch then
                            // waits until the registration handler finds every flag cleared.
                            if (premiumItem.getShouldRegister()) {
                                allResistered = false;
                                LogUtil.d(TAG, "shouldRegister");

                                // サーバ登録に必要なpurchaseInfoを取得
                                RegistPurchaseInfoApi api = new RegistPurchaseInfoApi();
                                // Registration sends this SKU's store purchase as its original
                                // JSON.
                                api.setParams(id, inventory.getPurchase(id).getOriginalJson());
                                // Storeからのリストア情報をサーバに送信
                                getExecutorService().submit(new ApiTask(api));
                            }
                        }

                        // 履歴を取得
                        if (allResistered) {
                            getPurchaseHistory();
                        }
                    }
                }
            };

    /**
     * 購入履歴 API実行
     */
    private void getPurchaseHistory() {
        LogUtil.d(TAG, "#getPurchaseHistory");

        // With no owned SKUs there is nothing to query, so the spinner is hidden here rather than
        // in the history handler.
        if (mPurchaseIds == null || mPurchaseIds.size() == 0) {
            CCUtils.setAlphaAnimation(mProgress, 1.0f, 0.0f);
            mProgress.setVisibility(View.INVISIBLE);
            return;
        }

        StringBuilder idsParam = new StringBuilder();
        for (int i = 0; i < mPurchaseIds.size(); i++) {
            String id = mPurchaseIds.get(i);
            idsParam.append(id);

            // The comma goes only between IDs: "a","b","c" become a,b,c, and a single ID is sent
            // alone.
            if (i < mPurchaseIds.size() - 1) {
                idsParam.append(",");
            }
        }

        GetPurchaseHistoryApi api = new GetPurchaseHistoryApi();
        api.setParams(idsParam.toString());
        // The result is handled by onEventMainThread(GetPurchaseHistoryApi.Model), which fills the
        // list.
        getExecutorService().submit(new ApiTask(api));
    }

}
