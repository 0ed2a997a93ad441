/*
 * Wraps the store's billing service. startSetup binds the service, and the connection callback
 * fills mService and mSetupDone. Later calls reach the service through service(), which fails with
 * BILLING_UNAVAILABLE while nothing is bound. A buy flow keeps its listener, request code and item
 * type until handleActivityResult uses them. Async queries and consumes run the blocking service
 * calls on new threads and post their results through mMainHandler. The caller must wait for an OK
 * setup result, must forward activity results to handleActivityResult, and should call dispose to
 * unbind.
 */
package com.velsavik.sdk.pay.util;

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
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;
import com.velsavik.adsdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

/**
 * In-app billing v3 helper: binds the store's billing service, queries owned purchases and product
 * details, runs the buy flow and consumes purchases. Purchases are verified by the game service
 * (the SDK sends their signature and JSON with the order id), so no signature is checked here and
 * the public key may be empty. Async calls run on a worker thread and report on the main thread;
 * while a buy flow waits for its activity result, another buy flow or async call is refused with
 * IabAsyncInProgressException.
 */
public class IabHelper {
    /**
     * Item type strings passed to the service as they stand.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    /**
     * API version sent with every service call.
     */
    private static final int API_VERSION = 3;
    /**
     * Codes 0 and up come from the service; the negative codes are made by this helper. Both index
     * the tables in getResponseDesc.
     */
    private static final int OK = 0;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int REMOTE_EXCEPTION = -1001;
    private static final int BAD_RESPONSE = -1002;
    private static final int SEND_INTENT_FAILED = -1004;
    private static final int USER_CANCELLED = -1005;
    private static final int UNKNOWN_PURCHASE_RESPONSE = -1006;
    private static final int MISSING_TOKEN = -1007;
    private static final int UNKNOWN_ERROR = -1008;
    private static final int SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
    private static final int INVALID_CONSUMPTION = -1010;

    private final Context mContext;
    private final String mBindAction;
    private final String mBindPackage;
    /**
     * Main-looper handler that delivers async results on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog;
    private String mDebugTag = "IabHelper";
    /**
     * Volatile because worker threads read it through service() while the main thread sets and
     * clears it.
     */
    private volatile IInAppBillingService mService;
    /**
     * Read on worker threads in queryInventory; set during setup.
     */
    private volatile boolean mSubscriptionsSupported;
    /**
     * Null when nothing is bound; unbind releases it.
     */
    private ServiceConnection mServiceConn;
    /**
     * Set only when the in-app support check returns OK; a disconnect or dispose clears it.
     */
    private boolean mSetupDone;
    /**
     * Request code of the last buy flow. It only counts while mPurchaseListener is set.
     */
    private int mRequestCode;
    /**
     * Saved so that the result's Purchase gets the type that was bought.
     */
    private String mPurchasingItemType;
    /** Set while a buy flow waits for its activity result. */
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /** Google Play's billing service. */
    public IabHelper(Context ctx, String base64PublicKey) {
        this(ctx, base64PublicKey, "com.android.vending.billing.InAppBillingService.BIND", "com.android.vending");
    }

    /** A store whose billing service has the same interface under its own bind action and package. */
    public IabHelper(Context ctx, String base64PublicKey, String bindAction, String bindPackage) {
        // The application context is kept so the binding outlives any one activity.
        mContext = ctx.getApplicationContext();
        mBindAction = bindAction;
        mBindPackage = bindPackage;
    }

    public void enableDebugLogging(boolean enable, String tag) {
        mDebugLog = enable;
        mDebugTag = tag;
    }

    /**
     * Binds the billing service and checks that it supports in-app items. When nothing answers the
     * bind, or the service does not support billing, the listener gets a failure.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // An existing setup answers OK at once, on the caller's thread, without binding again.
        if (mSetupDone) {
            listener.onIabSetupFinished(new IabResult(OK, null));
            return;
        }
        // A setup still waiting for its connection is replaced by this one.
        unbind();
        logDebug("Starting in-app billing setup.");
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                mService = IInAppBillingService.Stub.asInterface(binder);
                // Starts as BILLING_UNAVAILABLE, so a null binder reports failure.
                int response = BILLING_UNAVAILABLE;
                try {
                    String pkg = mContext.getPackageName();
                    if (mService != null) {
                        response = mService.isBillingSupported(API_VERSION, pkg, ITEM_TYPE_INAPP);
                    }
                    // Subscriptions are checked only when in-app billing is supported.
                    if (response == OK) {
                        mSubscriptionsSupported = mService.isBillingSupported(API_VERSION, pkg, ITEM_TYPE_SUBS) == OK;
                    }
                } catch (RemoteException e) {
                    response = REMOTE_EXCEPTION;
                }
                // A failed check unbinds, so the next startSetup starts from nothing.
                mSetupDone = response == OK;
                if (!mSetupDone) {
                    unbind();
                }
                logDebug("Setup finished: " + getResponseDesc(response));
                listener.onIabSetupFinished(new IabResult(response, null));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The service process died. If it comes back, onServiceConnected runs again,
                // repeats the checks and calls the listener again.
                logDebug("Billing service disconnected.");
                mService = null;
                mSetupDone = false;
            }
        };
        boolean bound;
        try {
            // bindService returns false, or throws SecurityException, when no service answers. In
            // that case no connection callback will ever come.
            bound = mContext.bindService(new Intent(mBindAction).setPackage(mBindPackage), mServiceConn, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        if (!bound) {
            unbind();
            // Failure is reported here because the connection callback will not run.
            listener.onIabSetupFinished(new IabResult(BILLING_UNAVAILABLE, null));
        }
    }

    public void dispose() {
        logDebug("Disposing.");
        mSetupDone = false;
        // Clearing the listener makes a late buy result return false in handleActivityResult.
        mPurchaseListener = null;
        unbind();
    }

    private void unbind() {
        if (mServiceConn != null) {
            try {
                // unbindService throws IllegalArgumentException for a connection that is not
                // registered.
                mContext.unbindService(mServiceConn);
            } catch (IllegalArgumentException e) {
                // never bound
            }
            mServiceConn = null;
        }
        mService = null;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    /**
     * Opens the store's buy screen for the SKU (itemType ITEM_TYPE_INAPP or ITEM_TYPE_SUBS);
     * extraData becomes the purchase's developer payload. The result comes through
     * handleActivityResult with the same request code; a refused buy reports at once.
     */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        // Throws before any state changes, so the buy flow already waiting keeps its listener.
        checkNoPurchaseInProgress();
        IabResult result;
        try {
            // mSubscriptionsSupported stays false until a setup finds subscriptions supported.
            if (ITEM_TYPE_SUBS.equals(itemType) && !mSubscriptionsSupported) {
                throw new IabException(SUBSCRIPTIONS_NOT_AVAILABLE, null);
            }
            logDebug("Constructing buy intent for " + sku + ", item type: " + itemType);
            Bundle buyIntentBundle = service().getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData);
            // A non-OK code throws with that code. For example, 7 ("Item already owned") reaches
            // the listener as 7.
            check(getResponseCode(buyIntentBundle));
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Saved before the buy screen starts. If the start throws, the catch below clears the
            // listener again.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            mPurchasingItemType = itemType;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
            return;
        } catch (IabException e) {
            result = e.getResult();
        } catch (RemoteException e) {
            result = new IabResult(REMOTE_EXCEPTION, null);
        } catch (IntentSender.SendIntentException e) {
            // Cleared so that the failed start does not block later calls.
            mPurchaseListener = null;
            result = new IabResult(SEND_INTENT_FAILED, null);
        }
        logDebug("Purchase flow not started: " + result.getMessage());
        // The listener is called on the caller's thread before this method returns.
        listener.onIabPurchaseFinished(result, null);
    }

    /**
     * Takes the buy screen's result. Returns false when it is not the result of the pending buy
     * flow.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Without a pending listener, nothing matches. This covers the initial request code 0.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before the callback runs, so the listener can start a new buy flow.
        mPurchaseListener = null;
        Purchase purchase = null;
        int response;
        // No data means BAD_RESPONSE, even when the user cancelled.
        if (data == null) {
            response = BAD_RESPONSE;
        } else if (resultCode == Activity.RESULT_OK && getResponseCode(data.getExtras()) == OK) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            // A missing purchase JSON or signature gives UNKNOWN_ERROR, and no Purchase is built.
            response = purchaseData == null || signature == null ? UNKNOWN_ERROR : OK;
            try {
                if (response == OK) {
                    purchase = new Purchase(mPurchasingItemType, purchaseData, signature);
                }
            } catch (JSONException e) {
                // The Purchase constructor parses the JSON; if parsing fails, the result is
                // BAD_RESPONSE.
                response = BAD_RESPONSE;
            }
        } else if (resultCode == Activity.RESULT_OK) {
            // RESULT_OK with a non-OK code, such as 7, passes that code through.
            response = getResponseCode(data.getExtras());
        } else if (resultCode == Activity.RESULT_CANCELED) {
            response = USER_CANCELLED;
        } else {
            response = UNKNOWN_PURCHASE_RESPONSE;
        }
        logDebug("Purchase result: " + getResponseDesc(response));
        listener.onIabPurchaseFinished(new IabResult(response, null), purchase);
        return true;
    }

    /**
     * Owned purchases of both item types (subscriptions when the service supports them) and, with
     * querySkuDetails, the details of the owned SKUs and of the given ones. Blocks on the service.
     */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus,
                                    List<String> moreSubsSkus) throws IabException {
        // Fails with BILLING_UNAVAILABLE before any query when the service is not bound.
        IInAppBillingService service = service();
        try {
            Inventory inv = new Inventory();
            // Purchases are read first, so querySkuDetails can include the owned SKUs.
            check(queryPurchases(service, inv, ITEM_TYPE_INAPP));
            if (querySkuDetails) {
                check(querySkuDetails(service, inv, ITEM_TYPE_INAPP, moreItemSkus));
            }
            // When subscriptions are not supported, they are skipped without an error.
            if (mSubscriptionsSupported) {
                check(queryPurchases(service, inv, ITEM_TYPE_SUBS));
                if (querySkuDetails) {
                    check(querySkuDetails(service, inv, ITEM_TYPE_SUBS, moreSubsSkus));
                }
            }
            return inv;
        } catch (RemoteException e) {
            throw new IabException(REMOTE_EXCEPTION, null, e);
        } catch (JSONException e) {
            throw new IabException(BAD_RESPONSE, null, e);
        }
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        queryInventoryAsync(false, null, null, listener);
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
                                    final List<String> moreSubsSkus, final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        checkNoPurchaseInProgress();
        // A new thread for each call, because queryInventory blocks on the service. These calls
        // mark nothing as in progress, so two queries can run at once.
        new Thread(() -> {
            IabResult result = new IabResult(OK, null);
            Inventory inv = null;
            try {
                inv = queryInventory(querySkuDetails, moreItemSkus, moreSubsSkus);
            } catch (IabException e) {
                result = e.getResult();
            }
            final IabResult r = result;
            final Inventory i = inv;
            // inv is null whenever result is not OK.
            mMainHandler.post(() -> listener.onQueryInventoryFinished(r, i));
        }, "IabHelper").start();
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        consumeAsync(Collections.singletonList(purchase), listener, null);
    }

    public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) throws IabAsyncInProgressException {
        consumeAsync(purchases, null, listener);
    }

    private void consumeAsync(final List<Purchase> purchases, final OnConsumeFinishedListener single,
                              final OnConsumeMultiFinishedListener multi) throws IabAsyncInProgressException {
        // Only a waiting buy flow refuses a consume.
        checkNoPurchaseInProgress();
        new Thread(() -> {
            final List<IabResult> results = new ArrayList<>();
            // A failed consume does not stop the rest. results[i] belongs to purchases[i].
            for (Purchase p : purchases) {
                try {
                    consume(p);
                    results.add(new IabResult(OK, null));
                } catch (IabException e) {
                    results.add(e.getResult());
                }
            }
            mMainHandler.post(() -> {
                if (single != null) {
                    // The single form always passes a list of one purchase.
                    single.onConsumeFinished(purchases.get(0), results.get(0));
                }
                if (multi != null) {
                    multi.onConsumeMultiFinished(purchases, results);
                }
            });
        }, "IabHelper").start();
    }

    /** Only in-app items are consumed; subscriptions are not consumable. */
    private void consume(Purchase p) throws IabException {
        // Subscriptions fail with INVALID_CONSUMPTION before any service call.
        if (!ITEM_TYPE_INAPP.equals(p.getItemType())) {
            throw new IabException(INVALID_CONSUMPTION, null);
        }
        if (TextUtils.isEmpty(p.getToken())) {
            throw new IabException(MISSING_TOKEN, null);
        }
        try {
            logDebug("Consuming sku: " + p.getSku());
            check(service().consumePurchase(API_VERSION, mContext.getPackageName(), p.getToken()));
        } catch (RemoteException e) {
            throw new IabException(REMOTE_EXCEPTION, null, e);
        }
    }

    private int queryPurchases(IInAppBillingService service, Inventory inv, String itemType) throws RemoteException, JSONException {
        String continueToken = null;
        // Reads page after page until the service returns no continuation token.
        do {
            Bundle owned = service.getPurchases(API_VERSION, mContext.getPackageName(), itemType, continueToken);
            int response = getResponseCode(owned);
            if (response != OK) {
                return response;
            }
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // An unequal number of data and signatures gives BAD_RESPONSE. Purchases from earlier
            // pages stay in inv.
            if (data == null || signatures == null || data.size() != signatures.size()) {
                return BAD_RESPONSE;
            }
            for (int i = 0; i < data.size(); i++) {
                inv.addPurchase(new Purchase(itemType, data.get(i), signatures.get(i)));
            }
            continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continueToken));
        return OK;
    }

    private int querySkuDetails(IInAppBillingService service, Inventory inv, String itemType, List<String> moreSkus) throws RemoteException, JSONException {
        // Owned SKUs come first, then the given SKUs that are not already in the list.
        ArrayList<String> skus = new ArrayList<>(inv.getAllOwnedSkus(itemType));
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                if (!skus.contains(sku)) {
                    skus.add(sku);
                }
            }
        }
        // The service describes at most 20 SKUs per call.
        for (int from = 0; from < skus.size(); from += 20) {
            // For example, 45 SKUs make three calls with 20, 20 and 5 SKUs. An empty list makes no
            // call and returns OK.
            Bundle query = new Bundle();
            // The subList is copied because the Bundle needs an ArrayList.
            query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus.subList(from, Math.min(from + 20, skus.size()))));
            Bundle details = service.getSkuDetails(API_VERSION, mContext.getPackageName(), itemType, query);
            ArrayList<String> list = details.getStringArrayList("DETAILS_LIST");
            // Without DETAILS_LIST, the service's error code is returned, or BAD_RESPONSE when
            // that code says OK.
            if (list == null) {
                int response = getResponseCode(details);
                return response != OK ? response : BAD_RESPONSE;
            }
            for (String json : list) {
                inv.addSkuDetails(new SkuDetails(itemType, json));
            }
        }
        return OK;
    }

    private IInAppBillingService service() throws IabException {
        // Read once into a local, because the main thread can clear mService between a check and
        // its use.
        IInAppBillingService service = mService;
        if (service == null) {
            throw new IabException(BILLING_UNAVAILABLE, null);
        }
        return service;
    }

    private void checkNoPurchaseInProgress() throws IabAsyncInProgressException {
        if (mPurchaseListener != null) {
            throw new IabAsyncInProgressException("A purchase flow is in progress.");
        }
    }

    private static void check(int response) throws IabException {
        if (response != OK) {
            throw new IabException(response, null);
        }
    }

    /** A missing RESPONSE_CODE means OK; the service may put it as an Integer or a Long. */
    private static int getResponseCode(Bundle b) {
        Object o = b == null ? null : b.get("RESPONSE_CODE");
        if (o == null) {
            return OK;
        }
        // A RESPONSE_CODE that is not a number gives BAD_RESPONSE.
        return o instanceof Number ? ((Number) o).intValue() : BAD_RESPONSE;
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            LogUtils.d(mDebugTag, msg);
        }
    }

    /** "code:description" of a billing response code (0..8) or of a helper error (-1001..-1010). */
    public static String getResponseDesc(int code) {
        String[] service = {"OK", "User canceled", "Service unavailable", "Billing unavailable", "Item unavailable",
                "Developer error", "Error", "Item already owned", "Item not owned"};
        String[] helper = {"", "Remote exception", "Bad response received", "Signature verification failed",
                "Send intent failed", "User cancelled", "Unknown purchase response", "Missing token",
                "Unknown error", "Subscriptions not available", "Invalid consumption attempt"};
        if (code >= 0 && code < service.length) {
            // For example, 7 gives "7:Item already owned".
            return code + ":" + service[code];
        }
        if (code <= -1001 && code >= -1010) {
            // -1000 - code maps -1001..-1010 to 1..10. For example, -1002 gives 2, "Bad response
            // received"; index 0 is never reached.
            return code + ":" + helper[-1000 - code];
        }
        // Other codes, such as 9 or -1011, give "Unknown".
        return code + ":Unknown";
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    /**
     * Called on the main thread; inv is null when result is not OK.
     */
    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * Called on the main thread with the one purchase and its result.
     */
    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    /**
     * Thrown on the caller's thread by the entry points while a buy flow waits.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }
}
