/*
 * Shows one shop item's detail screen: the category number in its arguments picks the layout and
 * image slots, and the locally stored PremiumItem, found by store item id, fills the price,
 * description and buy-button text. When that item exists, a GetShopItemDetailApi task is
 * submitted; its result arrives as an EventBus event that loads the preview images and keeps the
 * download URL. The buy button acts on mState: the default state starts billing through
 * ShopActivity, and the purchased state starts a FetchItemFileTask behind a progress dialog. A
 * successful purchase or a finished download writes the new state back to the repository and
 * refreshes both buttons. Event delivery and the shared request queue are switched on in onResume
 * and off in onPause.
 */
package jp.drasaria.cuicui.fragment.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.greenrobot.event.EventBus;

import greendao.PremiumItem;

import java.util.ArrayList;
import java.util.List;

import jp.drasaria.cuicui.R;
import jp.drasaria.cuicui.activity.ShopActivity;
import jp.drasaria.cuicui.api.GetShopItemDetailApi;
import jp.drasaria.cuicui.api.ItemImageURL;
import jp.drasaria.cuicui.api.RegistPurchaseInfoApi;
import jp.drasaria.cuicui.application.AppController;
import jp.drasaria.cuicui.billing.IabHelper;
import jp.drasaria.cuicui.billing.IabResult;
import jp.drasaria.cuicui.billing.Purchase;
import jp.drasaria.cuicui.constants.ApiInfo;
import jp.drasaria.cuicui.constants.Constants;
import jp.drasaria.cuicui.constants.TrackerTags;
import jp.drasaria.cuicui.event.ApiErrorEvent;
import jp.drasaria.cuicui.event.ErrorDialogCloseEvent;
import jp.drasaria.cuicui.event.FetchItemFileFinishEvent;
import jp.drasaria.cuicui.event.SimpleDialogCloseEvent;
import jp.drasaria.cuicui.fragment.base.BaseFragment;
import jp.drasaria.cuicui.fragment.dialog.ProgressDialogFragment;
import jp.drasaria.cuicui.fragment.dialog.SimpleDialogFragment;
import jp.drasaria.cuicui.greendao.PremiumItemRepository;
import jp.drasaria.cuicui.runnable.ApiTask;
import jp.drasaria.cuicui.runnable.FetchItemFileTask;
import jp.drasaria.cuicui.util.LogUtil;

public class ShopItemDetailFragment extends BaseFragment {
    private static final String TAG = ShopItemDetailFragment.class.getSimpleName();

    /**
     * Read from the arguments in onActivityCreated; it is the key for every repository lookup and
     * is compared with the SKU of a finished purchase.
     */
    private String mStoreItemID = "";
    private String mItemId = "";
    private String mItemName = "";
    /**
     * Set only by the detail API result; FetchItemFileTask gets whatever value it holds when the
     * buy button is pressed.
     */
    private String mDownloadUrl = "";
    /**
     * Image slots in layout order; slot i shows the i-th URL of the detail result. The list is
     * rebuilt by findViews each time the view is created.
     */
    private List<ImageView> mItemImages = new ArrayList<>();
    private Button mItemPriceBtn;

    private TextView mDesctiptionText;
    private Button mBuyButton;

    /**
     * Values 1, 2 and 3 choose a layout and its image slots; any other value gets the stamp layout
     * with no image slots.
     */
    private int mCategory;

    /**
     * Mirror of the stored item's state that drives the buy button; it stays at the int default
     * until a stored item is found.
     */
    private int mState;


    /**
     * Only the category is put here; the item id, store item id and name are read later from this
     * same Bundle, so the creator must add them.
     */
    public static ShopItemDetailFragment newInstance(int index) {
        ShopItemDetailFragment f = new ShopItemDetailFragment();

        Bundle args = new Bundle();
        args.putInt(Constants.ARGS_SELECTED_CATEGORY, index);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Registering here and unregistering in onPause means results posted while the fragment is
        // paused are not handled by it.
        super.onResume();

        AppController app = AppController.getInstance();
        Tracker t = app.getTracker();

        t.setScreenName(TrackerTags.SCREEN_SHOP_DETAIl);
        t.send(new HitBuilders.AppViewBuilder().build());
        EventBus.getDefault().register(this);
        AppController.getInstance().getRequestQueue().start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The queue comes from the AppController singleton, so stopping it affects every request
        // on that queue until the next start.
        AppController.getInstance().getRequestQueue().stop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read here rather than in onActivityCreated because findViews, called below, needs the
        // category first.
        mCategory = getArguments().getInt(Constants.ARGS_SELECTED_CATEGORY);

        View v = inflater.inflate(
                getLayout(mCategory)
                , container, false);
        findViews(v);

        return v;
    }

    public void findViews(View v) {
        // onCreateView can run again for the same fragment, so the old slots are dropped to keep
        // the indexes aligned with the new layout.
        mItemImages.clear();

        switch (mCategory) {
            case 1:
                mItemImages.add((ImageView) v.findViewById(R.id.item_detail_stamp_1_image));
                mItemImages.add((ImageView) v.findViewById(R.id.item_detail_stamp_2_image));
                mItemImages.add((ImageView) v.findViewById(R.id.item_detail_stamp_3_image));
                mItemImages.add((ImageView) v.findViewById(R.id.item_detail_stamp_4_image));
                break;
            case 2:
                mItemImages.add((ImageView) v.findViewById(R.id.item_detail_frame_1_image));
                mItemImages.add((ImageView) v.findViewById(R.id.item_detail_frame_2_image));
                break;
            case 3:
                mItemImages.add((ImageView) v.findViewById(R.id.item_detail_coro_1_image));
                mItemImages.add((ImageView) v.findViewById(R.id.item_detail_coro_2_image));
                mItemImages.add((ImageView) v.findViewById(R.id.item_detail_coro_3_image));
                mItemImages.add((ImageView) v.findViewById(R.id.item_detail_coro_4_image));
                break;
            default:
                break;
        }

        mItemPriceBtn = (Button) v.findViewById(R.id.item_price_text);
        mBuyButton = (Button) v.findViewById(R.id.buy_btn);
        // btnListener is a field initializer, so it is already set before any lifecycle method
        // runs.
        mBuyButton.setOnClickListener(btnListener);
        mDesctiptionText = (TextView) v.findViewById(R.id.item_description_text);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        mItemId = args.getString(Constants.ARGS_SHOP_ITEM_ID);
        mStoreItemID = args.getString(Constants.ARGS_SHOP_STORE_ITEM_ID);
        mItemName = args.getString(Constants.ARGS_SHOP_ITEM_NAME);

        ( (ShopActivity) getActivity()).setActionBar(R.layout.title_left_btn);
        ((ShopActivity) getActivity()).setTitleText(mItemName);

        // When no stored item matches, nothing is filled and no detail request is sent, so the
        // images and download URL stay empty.
        PremiumItem item = PremiumItemRepository.getByStoreItemId(getActivity(), mStoreItemID);

        if (null != item) {
            mState = item.getState();
            mItemPriceBtn.setText(AppController.getInstance().getPriceText(item.getState(), item.getPrice()));
            mDesctiptionText.setText(item.getDescription());
            mBuyButton.setText(AppController.getInstance().getBuyButtonText(mState));

            GetShopItemDetailApi api = new GetShopItemDetailApi();
            api.setParams(mItemId);

            // The result comes back as a GetShopItemDetailApi.Model event, handled by the method
            // below.
            getExecutorService().submit(new ApiTask(api));
        }
    }

    public void onEventMainThread(GetShopItemDetailApi.Model result) {
        LogUtil.d(TAG, "GetShopItemItemDetailApi finished: result = " + result.toString());

        List<ItemImageURL> urlList = result.itemImageURLList;
        final AppController app = AppController.getInstance();

        // The frame layout has two slots; one URL hides the second slot, and two URLs show both,
        // filling slots 0 and 1.
        if (mCategory == 2) {
            if (urlList.size() == 1) {
                mItemImages.get(1).setVisibility(View.GONE);
            } else {
                mItemImages.get(1).setVisibility(View.VISIBLE);
            }
        }

        // Each URL goes to the slot with the same index, so the URL count is taken as no larger
        // than the slot count for the category.
        for (int i = 0; i < urlList.size(); i++) {
            app.loadBitmap(urlList.get(i).itemImageURL, mItemImages.get(i));
        }

        mDownloadUrl = result.itemDetail.itemDownloadURL;
    }

    /**
     * The registration result is only logged; the item was already stored as purchased before the
     * request went out.
     */
    public void onEventMainThread(RegistPurchaseInfoApi.Model result){
        LogUtil.d(TAG, "#onEventMainThread: RegistPurchaseInfoApi Finished: result = " + result.toString());
    }

    public void onEventMainThread(FetchItemFileFinishEvent event) {
        LogUtil.d(TAG, "#onEventMainThread: FetchItemFileTask Finished");

        // Closes the progress dialog opened when the download was started from the buy button.
        dismissDialog(Constants.DIALOG_PROGRESS);

        SimpleDialogFragment dialog = new SimpleDialogFragment();
        Bundle args = new Bundle();

        if (event.isSuccess()) {
            args.putString(Constants.ARGS_SIMPLE_DIALOG_MESSAGE, getString(R.string.info_download_complete));

            for (int i = 0; i < event.getFilePaths().size(); i++) {
                LogUtil.d(TAG, "path[" + i + "] = " + event.getFilePaths().get(i));
            }

            // The item is read again from the repository, so the saved state is applied to the
            // stored record rather than to a cached copy.
            PremiumItem item = PremiumItemRepository.getByStoreItemId(getActivity(), mStoreItemID);
            mState = Constants.ITEM_STATE_DOWNLOADED;
            item.setState(mState);
            PremiumItemRepository.insertOrUpdate(getActivity(), item);

            // Both buttons are refreshed from the new downloaded state, so the next tap falls into
            // the no-op branch of the click handler.
            mBuyButton.setText(AppController.getInstance().getBuyButtonText(mState));
            mItemPriceBtn.setText(AppController.getInstance().getPriceText(item.getState(), item.getPrice()));
        } else {
            args.putString(Constants.ARGS_SIMPLE_DIALOG_MESSAGE, getString(R.string.info_download_failure));
        }

        dialog.setArguments(args);
        showDialog(dialog, Constants.DIALOG_SIMPLE);
    }

    public void onEventMainThread(SimpleDialogCloseEvent event) {
        dismissDialog(Constants.DIALOG_SIMPLE);
    }

    public void onEventMainThread(ApiErrorEvent event){
        LogUtil.d(TAG, "#onEventMainThread: ApiErrorEvent");

        LogUtil.d(TAG, "event.getApi() = " + event.getApi());
        LogUtil.d(TAG, "event.getApi().getUro() = " + event.getApi().getUrl());

        // Retry registering the purchase with the server
        if( event.getApi().getUrl().equals(ApiInfo.REGIST_PURCHASE_INFO) ){
            getExecutorService().submit(new ApiTask(event.getApi()));
        }

        // The progress dialog is closed on any API error, including a failed download request.
        dismissDialog(Constants.DIALOG_PROGRESS);
        handleError(event);
    }

    public void onEventMainThread(ErrorDialogCloseEvent event){
        dismissDialog(Constants.DIALOG_ERROR);
        // The event carries its own follow-up action, which runs after the error dialog is gone.
        event.reaction();
    }

    public int getLayout(int category) {
        // The stamp layout is the fallback; for example category 5 gets it, while findViews adds
        // no image slots for that value.
        int layoutId = R.layout.fragment_shop_item_detail_stamp;

        switch (category) {
            case 1:
                layoutId = R.layout.fragment_shop_item_detail_stamp;
                break;
            case 2:
                layoutId = R.layout.fragment_shop_item_detail_frame;
                break;
            case 3:
                layoutId = R.layout.fragment_shop_item_detail_coro;
                break;

        }

        return layoutId;
    }

    private final View.OnClickListener btnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps are ignored while the app reports that it is not touchable.
            if (!getApp().isTouchable()) {
                return;
            }

            switch (v.getId()) {
                case R.id.buy_btn:
                    // Downloaded and unknown states do nothing, so a tap in those states only
                    // passes the touch check.
                    switch (mState) {
                        case Constants.ITEM_STATE_DEFAULT:
                            ((ShopActivity) getActivity()).requestBilling(mStoreItemID, mPurchaseFinishedListener);
                            break;
                        case Constants.ITEM_STATE_PURCHASED:
                            ShopItemDetailFragment.this.showDialog(new ProgressDialogFragment(), Constants.DIALOG_PROGRESS);
                            // The download result returns as a FetchItemFileFinishEvent, which
                            // closes this progress dialog and shows the outcome.
                            ShopItemDetailFragment.this.getExecutorService().submit(
                                    new FetchItemFileTask(getActivity(), mDownloadUrl, mStoreItemID)
                            );
                            break;
                        case Constants.ITEM_STATE_DOWNLOADED:
                        default:
                            break;
                    }

                    break;
                default:
                    break;
            }


        }
    };

    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener =
            new IabHelper.OnIabPurchaseFinishedListener() {
                @Override
                public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                    LogUtil.d("billing", "Purchase finished: " + result + ", purchase: " + purchase);

                    // A failed or cancelled purchase returns with no analytics, no state change
                    // and no server request.
                    if (result.isFailure()) {
                        return;
                    }

                    Tracker t = getApp().getTracker();

                    t.send(new HitBuilders.EventBuilder()
                            .setCategory(TrackerTags.CATEGORY_ACTION)
                            .setAction(TrackerTags.ACTION_PURCHASE)
                            .build());

                    LogUtil.d("billing", "Purchase successful.");

                    // A purchase for any other SKU is counted in analytics but leaves this screen
                    // and the repository unchanged.
                    if (purchase.getSku().equals(mStoreItemID)) {
                        PremiumItem item = PremiumItemRepository.getByStoreItemId(getActivity(), mStoreItemID);
                        item.setState(Constants.ITEM_STATE_PURCHASED);
                        // The registration flag is stored together with the purchased state before
                        // the server request is submitted.
                        item.setShouldRegister(true);
                        PremiumItemRepository.insertOrUpdate(getActivity(), item);

                        // mState is taken from the updated item, so the next tap on the buy button
                        // starts the download branch.
                        mState = item.getState();
                        String priceText = AppController.getInstance().getPriceText(item.getState(), item.getPrice());
                        mItemPriceBtn.setText(priceText);


                        RegistPurchaseInfoApi api = new RegistPurchaseInfoApi();
                        // The purchase's original JSON is sent together with the store item id.
                        api.setParams(mStoreItemID, purchase.getOriginalJson());

                        getExecutorService().submit(new ApiTask(api));
                        mBuyButton.setText(AppController.getInstance().getBuyButtonText(mState));
                    }
                }
            };
}
