/*
 * Wraps the store's in-app billing service for one app context. startSetup binds the service, and
 * it must finish before queries or purchases, which both go through the bound mService.
 * queryInventoryAsync runs on a new thread and posts its result to the main thread through
 * mHandler. launchPurchaseFlow stores a request code and listener; the activity must pass its
 * onActivityResult to handleActivityResult, which uses that pending state once. dispose unbinds
 * and drops any pending listener.
 */
package jp.drasaria.cuicui.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import jp.drasaria.cuicui.util.LogUtil;

/**
 * Talks to the store's in-app billing service: setup, inventory queries, the purchase flow and its
 * result. Listeners are called on the main thread.
 */
public class IabHelper {

    private static final String TAG = IabHelper.class.getSimpleName();

    /**
     * Store response codes this class produces or tests; IabResult counts 0 as success and any
     * other code as failure.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

    /**
     * Every call to the service asks for version 3 of the billing API and for one-time "inapp"
     * items only.
     */
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * Query results are posted here so their listeners run on the main thread, whatever thread
     * started the query.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * Set by launchPurchaseFlow; a second launch before the result replaces the first listener, so
     * only one purchase can be pending.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        // The application context is held rather than the caller's, so the helper does not keep an
        // activity alive.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Binds to the store's billing service; the listener hears whether in-app billing is there.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // asInterface gives null for a null binder, and that case is reported as billing
                // unavailable.
                mService = IInAppBillingService.Stub.asInterface(service);
                int response;
                try {
                    // isBillingSupported's code is passed through as is, so setup fails for any
                    // code other than 0.
                    response = mService == null ? BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE
                            : mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    response = BILLING_RESPONSE_RESULT_ERROR;
                }
                listener.onIabSetupFinished(new IabResult(response, "Setup finished"));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // With mService null, later queries fail with IllegalStateException and come back
                // as error 6.
                mService = null;
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // When binding is refused the listener is called at once, before startSetup returns, and
        // no connection is kept for dispose to unbind.
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            mServiceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable"));
        }
    }

    public void dispose() {
        if (mServiceConn != null) {
            // Only a successful bind is unbound, and the fields are cleared afterwards, so dispose
            // may be called more than once.
            mContext.unbindService(mServiceConn);
        }
        mServiceConn = null;
        mService = null;
        // Clearing the listener makes a late purchase result return false from
        // handleActivityResult.
        mPurchaseListener = null;
    }

    /** Queries the owned purchases and their details. */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        // Asks for details of owned items only.
        queryInventoryAsync(true, null, listener);
    }

    /**
     * Queries the owned purchases and, with querySkuDetails, the details of those and of moreSkus,
     * off the main thread.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
            final QueryInventoryFinishedListener listener) {
        // Each call starts its own thread; calls are neither queued nor merged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                Inventory inv = null;
                try {
                    inv = queryInventory(querySkuDetails, moreSkus);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful");
                } catch (RemoteException | JSONException | IllegalStateException e) {
                    result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Error refreshing inventory: " + e);
                }
                final IabResult fResult = result;
                final Inventory fInv = inv;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(fResult, fInv);
                    }
                });
            }
        }).start();
    }

    private Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws RemoteException, JSONException {
        // Thrown before setup connects; queryInventoryAsync turns it into an error result.
        if (mService == null) {
            throw new IllegalStateException("Billing service not connected");
        }
        Inventory inv = new Inventory();
        Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
        checkResponse(owned);
        for (String json : owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
            inv.addPurchase(new Purchase(json));
        }
        if (querySkuDetails) {
            // Owned SKUs come first, then moreSkus. A SKU in both lists is asked for twice, and
            // Inventory keeps one entry per SKU.
            ArrayList<String> skus = new ArrayList<>(inv.getAllOwnedSkus());
            if (moreSkus != null) {
                skus.addAll(moreSkus);
            }
            Bundle query = new Bundle();
            query.putStringArrayList("ITEM_ID_LIST", skus);
            Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
            checkResponse(details);
            for (String json : details.getStringArrayList("DETAILS_LIST")) {
                inv.addSkuDetails(new SkuDetails(json));
            }
        }
        return inv;
    }

    /**
     * A non-zero code becomes a RemoteException whose message carries the code, so callers report
     * error 6 rather than the store's own code.
     */
    private static void checkResponse(Bundle bundle) throws RemoteException {
        if (bundle.getInt("RESPONSE_CODE") != BILLING_RESPONSE_RESULT_OK) {
            throw new RemoteException("response " + bundle.getInt("RESPONSE_CODE"));
        }
    }

    /**
     * Opens the store's purchase screen for the item; its answer comes back through
     * handleActivityResult. When the store will not sell it, the listener hears at once.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, "");
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            // The store refused; the listener hears its code synchronously and no pending state is
            // stored.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Stored before the screen opens so that handleActivityResult can match the result to
            // this request.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (RemoteException | IntentSender.SendIntentException | NullPointerException e) {
            LogUtil.d(TAG, "purchase flow failed: " + e);
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Failed to send intent"), null);
        }
    }

    /**
     * Hands the purchase screen's answer to the purchase listener.
     * @return false when the result is not the purchase flow's
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or arriving when no purchase is pending, are left to
        // the caller.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before the call so the listener hears about this purchase once, even if it
        // starts another one.
        mPurchaseListener = null;
        // Null data counts as error 6, while a missing RESPONSE_CODE extra counts as success.
        int response = data == null ? BILLING_RESPONSE_RESULT_ERROR : data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK || purchaseData == null) {
            // A canceled or failed activity result becomes code 1 whatever the store said; with
            // RESULT_OK the store's code is passed on.
            listener.onIabPurchaseFinished(new IabResult(resultCode == Activity.RESULT_OK ? response
                    : BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase not completed"), null);
            return true;
        }
        try {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(purchaseData));
        } catch (JSONException e) {
            // Purchase data that does not parse as JSON ends as error 6 with no purchase.
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Bad purchase data"), null);
        }
        return true;
    }
}
