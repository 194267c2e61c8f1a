/*
 * Hosts the shop fragments and owns one IabHelper that they reach through setupBilling,
 * requestBilling and tearDownBilling. The helper is created by the first setupBilling, kept for
 * later queries and purchases, and discarded by tearDownBilling or by a failed setup. Purchase
 * results come back through onActivityResult, which gives the helper the first chance to handle
 * them.
 */
package jp.drasaria.cuicui.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.drasaria.cuicui.R;
import jp.drasaria.cuicui.billing.IabHelper;
import jp.drasaria.cuicui.billing.IabResult;
import jp.drasaria.cuicui.constants.Constants;
import jp.drasaria.cuicui.fragment.shop.ShopTopFragment;
import jp.drasaria.cuicui.util.LogUtil;

/**
 * The shop: hosts the shop fragments in view_root and the store's billing for them.
 */
public class ShopActivity extends BaseActivity {

    private static final String TAG = ShopActivity.class.getSimpleName();

    /**
     * Null before setup, after a failed setup and after teardown; requestBilling refuses to
     * purchase while it is null.
     */
    private IabHelper mBillingHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        if (savedInstanceState == null) {
            addFragment(R.id.view_root, new ShopTopFragment());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper consumes the results of its purchase flow; other results, or any result while
        // there is no helper, go to the default handling.
        if (mBillingHelper == null || !mBillingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows the layout as the action bar; its title_return goes back.
     */
    public void setActionBar(int layoutID) {
        if (isFinishing()) {
            return;
        }
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        // Only the custom view is shown; the mask limits the change to that single option.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(layoutID);
        // abClickListener is attached through setClickListener and reacts only to title_return.
        setClickListener((ViewGroup) actionBar.getCustomView(), abClickListener);
    }

    public void setTitleImage(int drawableId) {
        ((ImageView) getActionBar().getCustomView().findViewById(R.id.title_image)).setImageResource(drawableId);
    }

    public void setTitleText(String text) {
        ((TextView) getActionBar().getCustomView().findViewById(R.id.title_text)).setText(text);
    }

    /**
     * Connects to the store once, then queries the owned purchases and the given items' details.
     */
    public void setupBilling(final List<String> skus, final IabHelper.QueryInventoryFinishedListener listener) {
        // A kept helper is reused instead of starting a second setup, and only the query runs
        // again.
        if (mBillingHelper != null) {
            mBillingHelper.queryInventoryAsync(true, skus, listener);
            return;
        }
        mBillingHelper = new IabHelper(this, getApp().getBillingPublicKey());
        mBillingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                LogUtil.d(TAG, "billing setup: " + result);
                if (result.isFailure()) {
                    // Dropping the failed helper lets the next setupBilling try again; the
                    // listener receives the failure with no inventory.
                    mBillingHelper = null;
                    listener.onQueryInventoryFinished(result, null);
                } else {
                    // true also asks for the details of the given skus, not only what is owned.
                    mBillingHelper.queryInventoryAsync(true, skus, listener);
                }
            }
        });
    }

    public void requestBilling(String storeItemId, IabHelper.OnIabPurchaseFinishedListener listener) {
        if (mBillingHelper == null) {
            // Without a helper the listener is answered at once with a billing-unavailable result
            // and no purchase.
            listener.onIabPurchaseFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing not set up"), null);
            return;
        }
        // The purchase result returns through onActivityResult, where the helper matches it by
        // this request code.
        mBillingHelper.launchPurchaseFlow(this, storeItemId, Constants.REQUEST_CODE_PURCHASE_ITEM, listener);
    }

    public void tearDownBilling() {
        if (mBillingHelper != null) {
            mBillingHelper.dispose();
        }
        // Nulled in every case, so a later setupBilling builds a new helper.
        mBillingHelper = null;
    }

    private final View.OnClickListener abClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.title_return && getApp().isTouchable()) {
                actionBarBack();
            }
        }
    };
}
