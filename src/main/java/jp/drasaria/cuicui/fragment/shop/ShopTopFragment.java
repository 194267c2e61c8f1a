/*
 * Builds the shop's top screen, which shows three slots each for the stamp, frame and coro
 * categories, filled from a shop-info API call plus the in-app billing inventory. onCreateView
 * binds each slot's views into maps keyed by category and slot number and covers the content with
 * an overlay. onActivityCreated submits GetShopInfoApi; its result arrives on the main thread
 * through EventBus, may open a notification dialog, and then hands every item store ID to the
 * activity's billing setup. The inventory listener fills the slot containers and views, fades the
 * overlay away and submits a registration call for each owned item flagged for it.
 */
package jp.drasaria.cuicui.fragment.shop;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amoad.amoadsdk.AMoAdSdk;
import com.amoad.amoadsdk.view.APSDKAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.greenrobot.event.EventBus;

import greendao.PremiumItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.drasaria.cuicui.R;
import jp.drasaria.cuicui.activity.ShopActivity;
import jp.drasaria.cuicui.api.GetShopInfoApi;
import jp.drasaria.cuicui.api.RegistPurchaseInfoApi;
import jp.drasaria.cuicui.api.ShopItem;
import jp.drasaria.cuicui.api.ShopNotification;
import jp.drasaria.cuicui.application.AppController;
import jp.drasaria.cuicui.billing.IabHelper;
import jp.drasaria.cuicui.billing.IabResult;
import jp.drasaria.cuicui.billing.Inventory;
import jp.drasaria.cuicui.billing.SkuDetails;
import jp.drasaria.cuicui.constants.Constants;
import jp.drasaria.cuicui.constants.TrackerTags;
import jp.drasaria.cuicui.event.ApiErrorEvent;
import jp.drasaria.cuicui.event.ErrorDialogCloseEvent;
import jp.drasaria.cuicui.event.ShopNotificationCloseEvent;
import jp.drasaria.cuicui.fragment.base.BaseFragment;
import jp.drasaria.cuicui.fragment.dialog.ShopNotificationDialogFragment;
import jp.drasaria.cuicui.greendao.PremiumItemRepository;
import jp.drasaria.cuicui.listitem.ShopItemContainer;
import jp.drasaria.cuicui.runnable.ApiTask;
import jp.drasaria.cuicui.util.CCUtils;
import jp.drasaria.cuicui.util.LogUtil;

public class ShopTopFragment extends BaseFragment {
	
	private static final String TAG = ShopTopFragment.class.getSimpleName();
	
	/**
	 * Category keys shared by the images, names, prices and items maps; getCategoryIndex turns
	 * them into the numbers 1, 2 and 3 passed to the category and detail fragments.
	 */
	private static final String STAMP = "stamp";
	private static final String FRAME = "frame";
	private static final String CORO = "coro";
	/**
	 * Each inner map holds keys 1 to 3 for the slot position on screen. findViews fills these
	 * three view maps from the inflated layout.
	 */
	private Map<String, Map<Integer, ImageView>> images = new HashMap<String, Map<Integer,ImageView>>();
	private Map<String, Map<Integer, TextView>> names = new HashMap<String, Map<Integer,TextView>>();
	private Map<String, Map<Integer, TextView>> prices = new HashMap<String, Map<Integer,TextView>>();
	/**
	 * Data behind each slot, read by goToDetail when a slot is tapped and written by the inventory
	 * listener once billing data is in.
	 */
	private Map<String, Map<Integer, ShopItemContainer>> items = new HashMap<String, Map<Integer, ShopItemContainer>>();
	
	/**
	 * Set by the shop-info event handler and read by the inventory listener, so billing setup must
	 * only start after this has been stored, as onEventMainThread(GetShopInfoApi.Model) does.
	 */
	private GetShopInfoApi.Model mApiResult = null;
	
	private RelativeLayout mOverlay = null;
	private ProgressBar mProgress = null;
	
	public ShopTopFragment() {}
	
	public static ShopTopFragment newInstance(int index) {
		ShopTopFragment f = new ShopTopFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Containers exist only for slots 1 to 3 of each category, created before any view or
		// result so that lookups in goToDetail and the listener find them; each top item list is
		// therefore expected to hold at most three entries, since the listener writes to slot i+1.
		items.put(STAMP, new HashMap<Integer, ShopItemContainer>());
		items.get(STAMP).put(1, new ShopItemContainer());
		items.get(STAMP).put(2, new ShopItemContainer());
		items.get(STAMP).put(3, new ShopItemContainer());
		items.put(FRAME, new HashMap<Integer, ShopItemContainer>());
		items.get(FRAME).put(1, new ShopItemContainer());
		items.get(FRAME).put(2, new ShopItemContainer());
		items.get(FRAME).put(3, new ShopItemContainer());
		items.put(CORO, new HashMap<Integer, ShopItemContainer>());
		items.get(CORO).put(1, new ShopItemContainer());
		items.get(CORO).put(2, new ShopItemContainer());
		items.get(CORO).put(3, new ShopItemContainer());
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		((ShopActivity)getActivity()).setActionBar(R.layout.title_shop_top);
		setTitleImage();
		
		// mProgress is assigned in onCreateView, which runs before onActivityCreated, so it is set
		// here.
		mProgress.setVisibility(View.VISIBLE);
		GetShopInfoApi api = new GetShopInfoApi();
		api.setDefaultParams();
		// Nothing is returned from the task; the response comes back through the onEventMainThread
		// overloads below, as a GetShopInfoApi.Model on success or an ApiErrorEvent on failure.
		getExecutorService().submit(new ApiTask(api));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_shop_top, container, false);
		
		RelativeLayout viewRoot = (RelativeLayout)v.findViewById(R.id.view_root);
		findViews(viewRoot);
		setClickListener(viewRoot, btnListener);
		
		mOverlay = (RelativeLayout)v.findViewById(R.id.overlay);
		// The overlay hides the slots until revealOverlay fades it out, which happens only after a
		// successful inventory query.
		mOverlay.setVisibility(View.VISIBLE);
		
		mProgress = (ProgressBar)v.findViewById(R.id.progress);
		
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// 広告
		FrameLayout adView = (FrameLayout)getActivity().findViewById(R.id.ap_adview);
		// Builds a 320×60 dp image trigger ad and adds it to the activity's ap_adview container.
		// onPause removes all children of that container, so each resume adds one new ad view
		// instead of piling them up.
		HashMap<String, String> params = new HashMap<String,String>();
		params.put("app_key", "YOUR_AMOAD_APP_KEY");
		params.put("trigger_key", "YOUR_AMOAD_TRIGGER_KEY");
		params.put("ad_type","Trigger");
		params.put("AdView_width_dp","320");
		params.put("AdView_height_dp","60");
		params.put("trigger_fail_image", "img_no_res.png");
		APSDKAdView ad = AMoAdSdk.createImgTrigger(params, getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ad.setLayoutParams(lp);
		adView.addView(ad);
		
		//Google Analytics
		AppController app = AppController.getInstance();
        // A screen-view hit is sent on every resume, not only the first.
        Tracker t = app.getTracker();
        t.setScreenName(TrackerTags.SCREEN_SHOP_TOP);
        t.send(new HitBuilders.AppViewBuilder().build());
		
		// Registration and the request queue start here and are undone in onPause, so events
		// posted while the fragment is paused are not received by this subscriber.
		EventBus.getDefault().register(this);
		AppController.getInstance().getRequestQueue().start();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// The queue is stopped and the subscriber removed before the ad views are cleared,
		// mirroring onResume in reverse.
		AppController.getInstance().getRequestQueue().stop();
		EventBus.getDefault().unregister(this);
		
		// 広告
		FrameLayout adView = (FrameLayout)getActivity().findViewById(R.id.ap_adview);
		adView.removeAllViews();
	}
	
	@Override
	public void onDestroy() {
		// Billing is set up from this fragment through setupBilling, so the activity's billing
		// helper is torn down when the fragment is destroyed.
		super.onDestroy();
		
		((ShopActivity)getActivity()).tearDownBilling();
	}
	
	/**
	 * Handles the shop-info result: hides the progress bar, keeps the model for the inventory
	 * listener, shows the notification dialog when appropriate, then gathers store IDs and starts
	 * billing with mGotInventoryListener.
	 */
	public void onEventMainThread(GetShopInfoApi.Model result) {
		LogUtil.d(TAG, "onEventMainThread: GetShopInfoApi Finished");
		
		mProgress.setVisibility(View.INVISIBLE);
		mApiResult = result;
		
		final ShopNotification data = mApiResult.shopNotification;
		LogUtil.d(TAG, "mApiResult.toString = " + mApiResult.toString());
		// A notification is only considered when the result carries an ID; the application-wide
		// flag is cleared before the dialog is shown, so later loads of this screen in the same
		// process skip it unless the flag is set true again.
		if (data.notificationID != null) {
			
			LogUtil.d(TAG, "NotificationID not null");
			
	        if (AppController.getInstance().shouldShowShopNotification) {
	            AppController.getInstance().shouldShowShopNotification = false;
	            
	            LogUtil.d(TAG, "isNew");
	            
	            ShopNotificationDialogFragment dialog = new ShopNotificationDialogFragment();
	            Bundle args = new Bundle();
	            LogUtil.d(TAG, "webview url = " + data.url);
	            args.putString(Constants.ARGS_SHOP_NOTIFICATION_URL, data.url);
	            dialog.setArguments(args);
	            showDialog(dialog, Constants.DIALOG_SHOP_NOTIFICATION);
	            
	        } else {
	            LogUtil.d(TAG, "notNew");
	        }
	    }
		// IDs are gathered in stamp, frame, coro order with duplicates kept; for example 3 stamp,
		// 3 frame and 2 coro items give a list of 8 IDs for the billing query.
		List<String> itemIds = new ArrayList<String>();
		for(int i = 0; i < mApiResult.topStampItemList.size(); i++) {
			ShopItem item = mApiResult.topStampItemList.get(i);
			itemIds.add(item.itemStoreID);
		}
		for(int i = 0; i < mApiResult.topFrameItemList.size(); i++) {
			ShopItem item = mApiResult.topFrameItemList.get(i);
			itemIds.add(item.itemStoreID);
		}
		for(int i = 0; i < mApiResult.topCoroItemList.size(); i++) {
			ShopItem item = mApiResult.topCoroItemList.get(i);
			itemIds.add(item.itemStoreID);
		}
		
		// The progress bar shows again while billing is queried and is hidden at the start of the
		// inventory listener.
		mProgress.setVisibility(View.VISIBLE);
		((ShopActivity)getActivity()).setupBilling(itemIds, mGotInventoryListener);
	}
	
	/**
	 * Sent when the notification dialog is closed; it is dismissed through the same tag used to
	 * show it.
	 */
	public void onEventMainThread(ShopNotificationCloseEvent event) {
		dismissDialog(Constants.DIALOG_SHOP_NOTIFICATION);
    }
	
	/**
	 * On an API error the overlay stays visible, because only the successful inventory path calls
	 * revealOverlay.
	 */
	public void onEventMainThread(ApiErrorEvent event) {
		mProgress.setVisibility(View.INVISIBLE);
		handleError(event);
	}
	
	/**
	 * The error dialog is dismissed first, then the event's own follow-up action runs.
	 */
	public void onEventMainThread(ErrorDialogCloseEvent event) {
		dismissDialog(Constants.DIALOG_ERROR);
		event.reaction();
	}
	
	/**
	 * Each call puts fresh inner maps, so after the view is recreated the maps point at the new
	 * layout's views. Name views are bound here but are not click targets in btnListener.
	 */
	public void findViews(RelativeLayout viewRoot) {
		
		images.put(FRAME, new HashMap<Integer, ImageView>());
		images.get(FRAME).put(1, (ImageView)viewRoot.findViewById(R.id.item_image_frame_1));
		images.get(FRAME).put(2, (ImageView)viewRoot.findViewById(R.id.item_image_frame_2));
		images.get(FRAME).put(3, (ImageView)viewRoot.findViewById(R.id.item_image_frame_3));
		
		images.put(STAMP, new HashMap<Integer, ImageView>());
		images.get(STAMP).put(1, (ImageView)viewRoot.findViewById(R.id.item_image_stamp_1));
		images.get(STAMP).put(2, (ImageView)viewRoot.findViewById(R.id.item_image_stamp_2));
		images.get(STAMP).put(3, (ImageView)viewRoot.findViewById(R.id.item_image_stamp_3));
		
		images.put(CORO, new HashMap<Integer, ImageView>());
		images.get(CORO).put(1, (ImageView)viewRoot.findViewById(R.id.item_image_coro_1));
		images.get(CORO).put(2, (ImageView)viewRoot.findViewById(R.id.item_image_coro_2));
		images.get(CORO).put(3, (ImageView)viewRoot.findViewById(R.id.item_image_coro_3));
		
		names.put(FRAME, new HashMap<Integer, TextView>());
		names.get(FRAME).put(1, (TextView)viewRoot.findViewById(R.id.item_name_frame_1));
		names.get(FRAME).put(2, (TextView)viewRoot.findViewById(R.id.item_name_frame_2));
		names.get(FRAME).put(3, (TextView)viewRoot.findViewById(R.id.item_name_frame_3));
		
		names.put(STAMP, new HashMap<Integer, TextView>());
		names.get(STAMP).put(1, (TextView)viewRoot.findViewById(R.id.item_name_stamp_1));
		names.get(STAMP).put(2, (TextView)viewRoot.findViewById(R.id.item_name_stamp_2));
		names.get(STAMP).put(3, (TextView)viewRoot.findViewById(R.id.item_name_stamp_3));
		
		names.put(CORO, new HashMap<Integer, TextView>());
		names.get(CORO).put(1, (TextView)viewRoot.findViewById(R.id.item_name_coro_1));
		names.get(CORO).put(2, (TextView)viewRoot.findViewById(R.id.item_name_coro_2));
		names.get(CORO).put(3, (TextView)viewRoot.findViewById(R.id.item_name_coro_3));
		
		prices.put(FRAME, new HashMap<Integer, TextView>());
		prices.get(FRAME).put(1, (TextView)viewRoot.findViewById(R.id.item_price_frame_1));
		prices.get(FRAME).put(2, (TextView)viewRoot.findViewById(R.id.item_price_frame_2));
		prices.get(FRAME).put(3, (TextView)viewRoot.findViewById(R.id.item_price_frame_3));
		
		prices.put(STAMP, new HashMap<Integer, TextView>());
		prices.get(STAMP).put(1, (TextView)viewRoot.findViewById(R.id.item_price_stamp_1));
		prices.get(STAMP).put(2, (TextView)viewRoot.findViewById(R.id.item_price_stamp_2));
		prices.get(STAMP).put(3, (TextView)viewRoot.findViewById(R.id.item_price_stamp_3));
		
		prices.put(CORO, new HashMap<Integer, TextView>());
		prices.get(CORO).put(1, (TextView)viewRoot.findViewById(R.id.item_price_coro_1));
		prices.get(CORO).put(2, (TextView)viewRoot.findViewById(R.id.item_price_coro_2));
		prices.get(CORO).put(3, (TextView)viewRoot.findViewById(R.id.item_price_coro_3));
	}
	
	/**
	 * Taps are ignored while AppController.isTouchable() is false. A slot's image and price views
	 * lead to the same detail screen; the three "all item" buttons open the category list.
	 */
	private final View.OnClickListener btnListener = new View.OnClickListener() {
		
		@Override
		public void onClick(final View v) {
			
			if(AppController.getInstance().isTouchable()) {
				
				switch (v.getId()) {
				case R.id.stamp_all_item_btn:
					// Category numbers 1, 2 and 3 here match getCategoryIndex and the
					// ARGS_SELECTED_CATEGORY argument.
					onAllItemClicked(1);
					break;
				case R.id.item_image_stamp_1:
				case R.id.item_price_stamp_1:
					goToDetail(STAMP, 1);
					break;
				case R.id.item_image_stamp_2:
				case R.id.item_price_stamp_2:
					goToDetail(STAMP, 2);
					break;
				case R.id.item_image_stamp_3:
				case R.id.item_price_stamp_3:
					goToDetail(STAMP, 3);
					break;
				case R.id.frame_all_item_btn:
					onAllItemClicked(2);
					break;
				case R.id.item_image_frame_1:
				case R.id.item_price_frame_1:
					goToDetail(FRAME, 1);
					break;
				case R.id.item_image_frame_2:
				case R.id.item_price_frame_2:
					goToDetail(FRAME, 2);
					break;
				case R.id.item_image_frame_3:
				case R.id.item_price_frame_3:
					goToDetail(FRAME, 3);
					break;
				case R.id.coro_all_item_btn:
					onAllItemClicked(3);
					break;
				case R.id.item_image_coro_1:
				case R.id.item_price_coro_1:
					goToDetail(CORO, 1);
					break;
				case R.id.item_image_coro_2:
				case R.id.item_price_coro_2:
					goToDetail(CORO, 2);
					break;
				case R.id.item_image_coro_3:
				case R.id.item_price_coro_3:
					goToDetail(CORO, 3);
					break;
				default:
					break;
				}
			}
		}
	};
	
	
	/**
	 * Opens the full list for category 1, 2 or 3 inside view_root, sliding in from the right and
	 * reversing the slide when popped back.
	 */
	public void onAllItemClicked(int category) {
		ShopCategoryFragment fragment = new ShopCategoryFragment();
		Bundle b = new Bundle();
		b.putInt(Constants.ARGS_SELECTED_CATEGORY, category);
		fragment.setArguments(b);
		replaceFragment(R.id.view_root, fragment, R.animator.slide_in_right, R.animator.slide_out_left, R.animator.slide_in_left, R.animator.slide_out_right);
    }
	public void setTitleImage() {
		((ShopActivity)getActivity()).setTitleImage(R.drawable.title_cuicuishop);
	}
	
	/**
	 * Maps STAMP to 1, FRAME to 2 and CORO to 3; any other non-null string falls through to the
	 * default of 1, and category must not be null because equals is called on it.
	 */
	public int getCategoryIndex(String category) {
		int categoryIndex = 1;
		if(category.equals(STAMP)) {
			categoryIndex = 1;
		} else if(category.equals(FRAME)) {
			categoryIndex = 2;
		} else if(category.equals(CORO)) {
			categoryIndex = 3;
		}
		return categoryIndex;
	}
	
	/**
	 * Runs after the billing inventory query. On failure only the progress bar is hidden, leaving
	 * the overlay over the slots.
	 */
	private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        	
        	LogUtil.d(TAG, "Query inventory finished.");
        	mProgress.setVisibility(View.INVISIBLE);
        	
            if (!result.isFailure()) {
                LogUtil.d(TAG, "Query inventory was successful.");
            	
            	// With no inventory the method returns before filling slots, so the overlay stays
            	// and no purchases are registered.
            	if(inventory == null)
            		return;
            	
                // List index i fills slot i+1, so the second stamp item (i = 1) goes to slot 2.
                // Thumbnail and IDs are set for every item, while name, description, price and
                // labels are set only when the store has SKU details for it; otherwise the
                // container name stays unset and the layout's text remains.
                for (int i = 0; i < mApiResult.topStampItemList.size(); i++) {
                	ShopItem item = mApiResult.topStampItemList.get(i);
                	ImageView image = images.get(STAMP).get(i+1);
                	AppController.getInstance().loadBitmap(item.itemThumbnailImageURL, image);
                	items.get(STAMP).get(i+1).storeItemId = item.itemStoreID;
                	items.get(STAMP).get(i+1).itemId = item.itemID;
                	
                	
                	SkuDetails sku = inventory.getSkuDetails(item.itemStoreID);
    				if(sku != null) {
    					// insertItemInfo returns the stored PremiumItem whose name, description,
    					// price and state feed the container and price label; the name label
    					// instead shows the SKU title passed through trimItemName.
    					PremiumItem loadedItem = PremiumItemRepository.insertItemInfo(getActivity(), item, inventory);
    					items.get(STAMP).get(i+1).nameText = loadedItem.getName();
    					items.get(STAMP).get(i+1).description = loadedItem.getDescription();
    					items.get(STAMP).get(i+1).priceText = loadedItem.getPrice();
    					
    					TextView name = names.get(STAMP).get(i+1);
    		        	name.setText(CCUtils.trimItemName(sku.getTitle()));
    					
    					TextView price = prices.get(STAMP).get(i+1);
    					price.setText(AppController.getInstance().getPriceText(loadedItem.getState(), loadedItem.getPrice()));
    				}
                }
                // Same slot filling as the stamp loop, for frame items.
                for (int i = 0; i < mApiResult.topFrameItemList.size(); i++) {
                	ShopItem item = mApiResult.topFrameItemList.get(i);
                	ImageView image = images.get(FRAME).get(i+1);
                	AppController.getInstance().loadBitmap(item.itemThumbnailImageURL, image);
                	items.get(FRAME).get(i+1).storeItemId = item.itemStoreID;
                	items.get(FRAME).get(i+1).itemId = item.itemID;
                	
                	
                	SkuDetails sku = inventory.getSkuDetails(item.itemStoreID);
    				if(sku != null) {
    					PremiumItem loadedItem = PremiumItemRepository.insertItemInfo(getActivity(), item, inventory);
    					items.get(FRAME).get(i+1).nameText = loadedItem.getName();
    					items.get(FRAME).get(i+1).description = loadedItem.getDescription();
    					items.get(FRAME).get(i+1).priceText = loadedItem.getPrice();
    					
    					TextView name = names.get(FRAME).get(i+1);
    		        	name.setText(CCUtils.trimItemName(sku.getTitle()));
    					
    					TextView price = prices.get(FRAME).get(i+1);
    					price.setText(AppController.getInstance().getPriceText(loadedItem.getState(), loadedItem.getPrice()));
    				}
                }
                // Same slot filling as the stamp loop, for coro items.
                for (int i = 0; i < mApiResult.topCoroItemList.size(); i++) {
                	ShopItem item = mApiResult.topCoroItemList.get(i);
                	ImageView image = images.get(CORO).get(i+1);
                	AppController.getInstance().loadBitmap(item.itemThumbnailImageURL, image);
                	items.get(CORO).get(i+1).storeItemId = item.itemStoreID;
                	items.get(CORO).get(i+1).itemId = item.itemID;
                	
                	
                	SkuDetails sku = inventory.getSkuDetails(item.itemStoreID);
    				if(sku != null) {
    					PremiumItem loadedItem = PremiumItemRepository.insertItemInfo(getActivity(), item, inventory);
    					items.get(CORO).get(i+1).nameText = loadedItem.getName();
    					items.get(CORO).get(i+1).description = loadedItem.getDescription();
    					items.get(CORO).get(i+1).priceText = loadedItem.getPrice();
    					
    					TextView name = names.get(CORO).get(i+1);
    		        	name.setText(CCUtils.trimItemName(sku.getTitle()));
    					
    					TextView price = prices.get(CORO).get(i+1);
    					price.setText(AppController.getInstance().getPriceText(loadedItem.getState(), loadedItem.getPrice()));
    				}
                }
                
                // The overlay fades only after all three categories have been filled.
                revealOverlay();
                
                
                // 所持アイテムのうち登録が必要なものをサーバーに送信する
                List<String> purchaseIds = inventory.getAllOwnedSkus();
                LogUtil.d(TAG, "purchaseIds = " + purchaseIds.toString());
                if(purchaseIds != null) {
                	for (int i = 0; i < purchaseIds.size(); i++) {
                		String purchaseId = purchaseIds.get(i);
                		
                		// Owned SKUs need not be among the top items and may have no local row
                		// yet, so one is created from the inventory before its shouldRegister flag
                		// is read.
                		PremiumItem item = PremiumItemRepository.getByStoreItemId(getActivity(), purchaseId);
                		if(item == null) {
                			item = PremiumItemRepository.insertItemInfo(getActivity(), purchaseId, inventory);
                		}
                		
                		if(item.getShouldRegister()) {
                			RegistPurchaseInfoApi api = new RegistPurchaseInfoApi();
                			// Each flagged purchase is sent as its store ID plus the purchase's
                			// original JSON, one background task per item.
                			api.setParams(purchaseId, inventory.getPurchase(purchaseId).getOriginalJson());
                			getExecutorService().submit(new ApiTask(api));
                		}
					}
                }
            }
        }
    };
    
    /**
     * Builds the detail fragment's arguments from the slot container, so the IDs and name are
     * those the inventory listener stored; the category name becomes 1, 2 or 3 through
     * getCategoryIndex.
     */
    public void goToDetail(String categoryName, int itemNum) {
    	ShopItemDetailFragment fragment = new ShopItemDetailFragment();
		Bundle b = new Bundle();
		b.putInt(Constants.ARGS_SELECTED_CATEGORY, getCategoryIndex(categoryName));
		b.putString(Constants.ARGS_SHOP_ITEM_ID, items.get(categoryName).get(itemNum).itemId);
		b.putString(Constants.ARGS_SHOP_STORE_ITEM_ID, items.get(categoryName).get(itemNum).storeItemId);
		b.putString(Constants.ARGS_SHOP_ITEM_NAME, items.get(categoryName).get(itemNum).nameText);
		fragment.setArguments(b);
		
		replaceFragment(R.id.view_root, fragment, R.animator.slide_in_right, R.animator.slide_out_left, R.animator.slide_in_left, R.animator.slide_out_right);
    }
    
    public void revealOverlay() {
		// Fades the overlay's alpha from 1 to 0 over 500 ms; once the animation ends it is set to
		// GONE so it no longer draws or takes layout space. A cancelled animation leaves it
		// visible, since onAnimationCancel does nothing.
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mOverlay, "alpha", 1f, 0f);
		objectAnimator.setDuration(500);
		objectAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {}
			@Override
			public void onAnimationRepeat(Animator animation) {}
			@Override
			public void onAnimationEnd(Animator animation) {
				mOverlay.setVisibility(View.GONE);
			}
			@Override
			public void onAnimationCancel(Animator animation) {}
		});
		objectAnimator.start();
	}

}
