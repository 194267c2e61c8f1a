/*
 * Shows one shop category as a paged grid of the items the billing store can sell. A load runs in
 * two stages. First, GetShopItemListApi asks for up to 10 items from mLoadOffset; its result
 * arrives through EventBus in onEventMainThread and is kept in mApiResult. Then
 * ShopActivity.setupBilling queries the store, and mGotInventoryListener turns the matching items
 * into containers in the shared mContainers list. The first page creates the adapter and the
 * scroll listener, later pages are appended, and isAdditionalLoading keeps scrolling from asking
 * for a page while one is pending. EventBus delivery and the request queue are active only between
 * onResume and onPause.
 */
package jp.drasaria.cuicui.fragment.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.greenrobot.event.EventBus;

import greendao.PremiumItem;

import java.util.ArrayList;
import java.util.List;

import jp.drasaria.cuicui.R;
import jp.drasaria.cuicui.activity.ShopActivity;
import jp.drasaria.cuicui.adapter.ShopCategoryAdapter;
import jp.drasaria.cuicui.api.GetShopItemListApi;
import jp.drasaria.cuicui.api.RegistPurchaseInfoApi;
import jp.drasaria.cuicui.api.ShopItem;
import jp.drasaria.cuicui.application.AppController;
import jp.drasaria.cuicui.billing.IabHelper;
import jp.drasaria.cuicui.billing.IabResult;
import jp.drasaria.cuicui.billing.Inventory;
import jp.drasaria.cuicui.billing.SkuDetails;
import jp.drasaria.cuicui.constants.Constants;
import jp.drasaria.cuicui.event.ApiErrorEvent;
import jp.drasaria.cuicui.event.ErrorDialogCloseEvent;
import jp.drasaria.cuicui.fragment.base.BaseFragment;
import jp.drasaria.cuicui.greendao.PremiumItemRepository;
import jp.drasaria.cuicui.listitem.ShopItemContainer;
import jp.drasaria.cuicui.runnable.ApiTask;
import jp.drasaria.cuicui.util.LogUtil;

/**
 * シキンショップのカテゴリーリストを表示するFragment
 */
public class ShopCategoryFragment extends BaseFragment {
    /**
     * TAG (this class name)
     */
    private static final String TAG = ShopCategoryFragment.class.getSimpleName();

    /** GetShopItemListApiで取得したアイテム情報を表示するGridView */
    private GridView mGridView;

    /** カテゴリ */
    private int mCategory;

    /** 読み込むstep */
    private final int LOAD_STEP = 10;
    
    /** 読み込み開始位置 */
    private int mLoadOffset = 0;
    
    /** GetShopItemListApi.Modelクラスのインスタンス */
    private GetShopItemListApi.Model mApiResult = null;
    
    /** GridViewのスクロールリスナーの追加読み込みフラグ */
    private boolean isAdditionalLoading = false;
    
    /** GridViewに表示するアイテムのデータリスト */
    List<ShopItemContainer> mContainers = new ArrayList<ShopItemContainer>();
    
    /** GridViewのアダプター */
    private ShopCategoryAdapter mAdapter = null;
    
    /**
     * シキンショップアイテムグリッドの選択リスナー
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        // Opens the detail screen only while the app reports that touches are allowed. The detail
        // fragment receives the category plus the item id, store item id and name of the tapped
        // container.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // タッチ可能な状態の時のみ遷移する
            if (getApp().isTouchable()) {              
                LogUtil.d(TAG, "onItemClicked: position = " + position);
                // The item comes from the adapter, which is backed by mContainers.
                ShopItemContainer item = (ShopItemContainer)parent.getItemAtPosition(position);
                // ShopItemDetailFragmentへ遷移する。
                ShopItemDetailFragment fragment = new ShopItemDetailFragment();
                // アイテム詳細画面の情報を取得するときに使用
                Bundle args = new Bundle();
                args.putInt(Constants.ARGS_SELECTED_CATEGORY, mCategory);
                args.putString(Constants.ARGS_SHOP_ITEM_ID, item.itemId);
                args.putString(Constants.ARGS_SHOP_STORE_ITEM_ID, item.storeItemId);
                args.putString(Constants.ARGS_SHOP_ITEM_NAME, item.nameText);
                fragment.setArguments(args);
                replaceFragment(R.id.view_root,
                        fragment,
                        R.animator.slide_in_right,
                        R.animator.slide_out_left,
                        R.animator.slide_in_left,
                        R.animator.slide_out_right);
            }
        }
    };

    /** インスタンスを返します */
    public static ShopCategoryFragment newInstance(int sectionNumber) {
        // The category stored here is read back into mCategory by onActivityCreated.
        ShopCategoryFragment f = new ShopCategoryFragment();
        Bundle args = new Bundle();
        args.putInt(Constants.ARGS_SELECTED_CATEGORY, sectionNumber);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }    
    
    @Override
    public void onResume() {
        super.onResume();
        // The screen name is derived from mCategory, which onActivityCreated sets before the first
        // onResume.
        AppController app = AppController.getInstance();
        Tracker t = app.getTracker();
        t.setScreenName(app.getTrackerTagName(mCategory));
        t.send(new HitBuilders.AppViewBuilder().build());
        // Registering here means API results and error events reach this fragment only while it is
        // resumed. onPause unregisters and stops the shared request queue in the reverse order.
        EventBus.getDefault().register(this);
        AppController.getInstance().getRequestQueue().start();
    }

    @Override
    public void onPause() {
        super.onPause();
        AppController.getInstance().getRequestQueue().stop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Viewを取得 GridViewを取得する
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // fragment_shop_category.xmlを取得
        View v = inflater.inflate(R.layout.fragment_shop_category, container, false);
        // The grid is kept so the inventory listener can attach the adapter and listeners to it
        // later.
        mGridView = (GridView)v.findViewById(R.id.category_grid);
        return v;
    }

    /**
     * FragmentにViewをセットした時のイベント
     * アイテム一覧の取得を開始する
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.d(TAG, "#onActivityCreated");
        // The category comes from the arguments that newInstance set.
        mCategory = getArguments().getInt(Constants.ARGS_SELECTED_CATEGORY);
        ((ShopActivity)getActivity()).setActionBar(R.layout.title_shop_top);
        setTitleImage(mCategory);
        // Resets paging so a newly created view starts again from the first page.
        isAdditionalLoading = false;
        mLoadOffset = 0;
        // 10個を指定　0オフセット
        GetShopItemListApi api = new GetShopItemListApi();
        // For example, category 1 asks for 10 items starting at offset 0. The request runs on the
        // executor, and its result comes back as an event.
        api.setParams(mCategory, LOAD_STEP, mLoadOffset);
        getExecutorService().submit(new ApiTask(api));
    }
    
    /**
     * GetShopItemListApi結果受信後の処理
     * @param result
     */
    public void onEventMainThread(GetShopItemListApi.Model result) {
        LogUtil.d(TAG, "GetShopItemListApi finished: result = " + result.toString());
        // Kept because the inventory listener later reads shopItemList from this result to build
        // the grid.
        mApiResult = result;
        final List<String> itemIds = new ArrayList<String>();
        final List<ShopItem> items = result.shopItemList;
        
        // Collects the store ids in API order; these are the SKUs the store is asked about.
        for (int i = 0; i < items.size(); i++) {
            ShopItem item = items.get(i);
            itemIds.add(item.itemStoreID);
        }
        LogUtil.d(TAG, "itemIds = " + itemIds.toString());
        // With an empty page no store query runs, so mLoadOffset and isAdditionalLoading keep
        // their current values.
        if (itemIds.size() != 0){
            ((ShopActivity) getActivity()).setupBilling(itemIds, mGotInventoryListener);
        }
    }
    
    /**
     * エラーが発生したときの処理
     * @param event
     */
    public void onEventMainThread(ApiErrorEvent event) {
        // API failures are passed to the base class's shared error handling.
        handleError(event);
    }

    /**
     * ダイアログがクローズされる時の処理
     * @param event
     */
    public void onEventMainThread(ErrorDialogCloseEvent event) {
        // Closes the error dialog first, then runs the action the event carries.
        dismissDialog(Constants.DIALOG_ERROR);
        event.reaction();
    }
    
    /**
     * タイトル画像をセットする
     * @param category　カテゴリ
     */
    public void setTitleImage(int category) {
        // Category 1 shows the stamp title, 3 the coro title, and 2 or any other value the frame
        // title.
        int drawableId = R.drawable.title_frame;
        switch (category) {
            case 1:
                drawableId = R.drawable.title_stamp;
                break;
            case 2:
                drawableId = R.drawable.title_frame;
                break;
            case 3:
                drawableId = R.drawable.title_coro;
                break;
            default:
                break;
        }
        ((ShopActivity)getActivity()).setTitleImage(drawableId);
    }
    
    /**
     * 商品情報の照会完了後の処理
     * 商品情報をGridViewにセットする
     */
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult iabResult, Inventory inventory) {
            // Runs once the store query started by setupBilling completes.
            LogUtil.d(TAG, "Query inventory finished.");

            // Any problem querying inventory?
            if (iabResult.isFailure()) {
                // On failure the grid and the offset are left unchanged. The load is no longer
                // running, so scrolling can request the page again.
                isAdditionalLoading = false;
                return;
            }

            LogUtil.d(TAG, "Query inventory was successful.");
            
            
            // A null inventory leaves the grid, the offset and the loading flag unchanged.
            if (inventory == null) {
            } else {
                // Only items the store returns details for become containers. For example, 10 API
                // items with details for 8 give 8 new grid cells.
                List<ShopItem> shopItemList = mApiResult.shopItemList;
                List<ShopItemContainer> containers = new ArrayList<ShopItemContainer>();
                for (int i=0; i<shopItemList.size(); i++) {
                    ShopItem item = shopItemList.get(i);
                    SkuDetails details = inventory.getSkuDetails(item.itemStoreID);
                    if (details != null) {
                        LogUtil.d(TAG, "item.itemStoreID = " + item.itemStoreID);
                        // The item is written to the local repository, and the container is filled
                        // from the stored record rather than from the API fields.
                        PremiumItem inserted = PremiumItemRepository.insertItemInfo(getActivity(), item, inventory);
                        ShopItemContainer container = new ShopItemContainer(
                                item.itemThumbnailImageURL,
                                item.itemName,
                                "");
                        container.storeItemId = inserted.getStoreItemId();
                        container.nameText = inserted.getName();
                        container.itemId = inserted.getItemId();
                        container.state = inserted.getState();
                        container.description = inserted.getDescription();
                        // The price text depends on the stored state as well as the price.
                        container.priceText = AppController.getInstance().getPriceText(inserted.getState(), inserted.getPrice());
                        containers.add(container);
                    }
                }
                // Every owned SKU gets a repository record, created if missing. A purchase
                // registration is sent only for records flagged as needing it.
                List<String> purchaseIds = inventory.getAllOwnedSkus();
                LogUtil.d(TAG, "purchaseIds = " + purchaseIds.toString());
                if (purchaseIds != null) {
                	for (int i=0; i<purchaseIds.size(); i++) {
                		String id = purchaseIds.get(i);
                        PremiumItem item = PremiumItemRepository.getByStoreItemId(getActivity(), id);
                		if (item == null) {
                            item = PremiumItemRepository.insertItemInfo(getActivity(), id, inventory);
                        }
                		// 登録が必要な購入情報のみ送信する。
                		if (item.getShouldRegister()){
                			RegistPurchaseInfoApi api = new RegistPurchaseInfoApi();
                			// The registration carries the store's original purchase JSON for that
                			// SKU, and the call runs on the executor.
                			api.setParams(id, inventory.getPurchase(id).getOriginalJson());
                			getExecutorService().submit(new ApiTask(api));
                		}
                	}
                    // Offset 0 marks the first page. After it the offset is 10, so the next
                    // scroll-triggered request asks for offset 10, then 20. The grid is updated
                    // only inside this owned-SKU block.
                    if (mLoadOffset == 0) {
                        LogUtil.d(TAG, "first load");
                        // アイテム情報をセットする。
                        mLoadOffset += LOAD_STEP;
                        // The shared list is cleared so the adapter starts from this page alone.
                        mContainers.clear();
                        mContainers.addAll(containers);
                        mAdapter = new ShopCategoryAdapter(getActivity().getApplicationContext(),
                                R.layout.item_category_grid, mContainers);
                        // The adapter keeps a reference to mContainers, so later pages only need
                        // to append to that list and notify it.
                        mGridView.setAdapter(mAdapter);
                        mGridView.setOnItemClickListener(itemClickListener);
                        // The scroll listener is attached only after the first page is shown, so
                        // no additional load can start before the initial data arrives.
                        mGridView.setOnScrollListener(scrollListener);
                    } else {
                        LogUtil.d(TAG, "additional load");
                        mLoadOffset += LOAD_STEP;
                        mContainers.addAll(containers);
                        mGridView.setOnItemClickListener(itemClickListener);
                        // The new containers are already in the adapter's list, and this redraws
                        // the grid with them.
                        mAdapter.notifyDataSetChanged();
                        // Clearing the flag lets the next scroll to the end request another page.
                        isAdditionalLoading = false;
                    }
                }
            }
        }
    };

    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
        
        @Override
        public void onScroll(AbsListView view,
                int firstVisibleItem,
                int visibleItemCount,
                int totalItemCount) {
            LogUtil.d(TAG, "#onScroll");
            LogUtil.d(TAG, "totalItemCount = " + totalItemCount);
            LogUtil.d(TAG, "firstVisibleItem = " + firstVisibleItem);
            LogUtil.d(TAG, "visibleItemCount = " + visibleItemCount);
            LogUtil.d(TAG, "isAdditionalLoading = " + isAdditionalLoading);
            // The end counts as reached when the last visible position covers every item. For
            // example, with 10 items, the first visible at 4 and 6 visible, 10 <= 10 starts a
            // load. onScroll fires often, so the flag blocks repeat requests.
            if ((totalItemCount <= firstVisibleItem + visibleItemCount) && !isAdditionalLoading) {
                additionalLoad();
            }
        }
    };
    
    public void additionalLoad() {
        LogUtil.d(TAG, "#additionalLoad");
        // The flag is set before the request is submitted, so scroll callbacks that arrive in the
        // meantime do not queue a second one.
        isAdditionalLoading = true;
        // 10個を指定　オフセット
        GetShopItemListApi api = new GetShopItemListApi();
        // mLoadOffset moves forward only after a successful inventory result, so this requests the
        // page after the last one shown.
        api.setParams(mCategory, LOAD_STEP, mLoadOffset);
        getExecutorService().submit(new ApiTask(api));
    }
    
}
