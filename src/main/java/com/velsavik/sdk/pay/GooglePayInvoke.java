/*
 * Runs Google Play in-app purchases through an IabHelper for a game SDK. Each payment goes through
 * these steps: billing setup, settling purchases the account still owns, creating a server order,
 * launching the Play purchase flow with that order id as extra data, server verification, and then
 * consumption. Results reach the game through CallbackManager. Setup state lives in two
 * lock-guarded flags that every entry point checks, so only one asynchronous setup runs at a time.
 * Purchases that are not yet verified are written to an OrderDatabase so consumeOwnedPurchase can
 * retry them later. Callers must run initGooglePay first, then onCreate with an activity, forward
 * activity results to handlerResult, and call onDestroy to release the helper.
 */
package com.velsavik.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import bolts.Task;
import com.velsavik.sdk.callback.GoatQueryOrderStateListener;
import com.velsavik.sdk.callback.GoatSkuQueryResult;
import com.velsavik.sdk.database.OrderDatabase;
import com.velsavik.sdk.database.QueryFinishCallback;
import com.velsavik.sdk.database.bean.OrderEntry;
import com.velsavik.sdk.entity.GoatPayEntity;
import com.velsavik.sdk.http.HttpManager;
import com.velsavik.sdk.http.callback.InnerCallback;
import com.velsavik.sdk.http.callback.OrderCallback;
import com.velsavik.sdk.http.callback.VerifyCallback;
import com.velsavik.sdk.internal.CallbackManager;
import com.velsavik.sdk.internal.GoatAdjustHelper;
import com.velsavik.sdk.internal.GoatDataHelper;
import com.velsavik.sdk.internal.VelsaVikConfig;
import com.velsavik.sdk.internal.GoatInternal;
import com.velsavik.sdk.internal.TrackEventManager;
import com.velsavik.sdk.pay.util.IabHelper;
import com.velsavik.sdk.pay.util.IabResult;
import com.velsavik.sdk.pay.util.Inventory;
import com.velsavik.sdk.pay.util.Purchase;
import com.velsavik.sdk.pay.util.SkuDetails;
import com.velsavik.sdk.utils.DataCheck;
import com.velsavik.adsdk.utils.LogUtils;
import com.velsavik.sdk.utils.ToastUtils;
import com.velsavik.sdk.view.ViewManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Process-wide singleton, so the helper, the flags and the pending-consume counter are shared by
 * every payment, query and restore call.
 */
public class GooglePayInvoke {
    /**
     * Request code passed to launchPurchaseFlow; handlerResult forwards only activity results that
     * carry this code back to the helper.
     */
    private static final int RC_REQUEST = 10001;
    /**
     * Set once in initGooglePay; when false, onCreate creates no helper and every public entry
     * point reports or logs unavailability instead of touching billing.
     */
    private boolean mAvailable;
    /**
     * True only after the latest setup of the current helper reported success; onCreate resets it
     * to false for each new helper.
     */
    private boolean mIabSetupStatus = false;
    /**
     * True while a tryToInitBillingService call is outstanding, so a second caller does not start
     * an overlapping setup.
     */
    private boolean mAsyncSetupInProgress = false;
    /**
     * Zero-length arrays used purely as monitors, one for each flag, so reading or writing one
     * flag never waits on the other.
     */
    private final byte[] mIabSetupLock = new byte[0];
    private final byte[] mAsyncSetupInProgressLock = new byte[0];
    private OrderDatabase mOrderDatabase;
    /**
     * Stores amount and currency per sku when a purchase flow starts; the revenue tracking methods
     * read these values back after verification.
     */
    private final LocalCommodityInfo mLocalCommodityInfo = new LocalCommodityInfo();

    /**
     * Counts owned purchases whose consume callback has not arrived yet; createOrder runs when it
     * reaches zero. It is created in initGooglePay.
     */
    private AtomicInteger mPendingConsumeCount;
    /**
     * Replaced by every onCreate and set to null by dispose, so it is null before the first
     * onCreate and after onDestroy.
     */
    private IabHelper mIabHelper;

    private GooglePayInvoke() {
    }

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile GooglePayInvoke instance;

    /**
     * Double-checked locking: the lock is taken only on the first calls, while instance is still
     * null.
     */
    public static GooglePayInvoke getInstance() {
        if (instance == null) {
            synchronized (GooglePayInvoke.class) {
                if (instance == null) {
                    instance = new GooglePayInvoke();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before the other methods, because mOrderDatabase and mPendingConsumeCount stay null
     * until it does.
     */
    public void initGooglePay(Context appContext) {
        // True only when Play services reports exactly ConnectionResult.SUCCESS; every other
        // status, including an update-required one, counts as unavailable.
        mAvailable = DataCheck.getDataIfNull(GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(appContext) == ConnectionResult.SUCCESS, false);
        mOrderDatabase = new OrderDatabase(appContext);
        mPendingConsumeCount = new AtomicInteger();
    }

    /**
     * Builds a new helper bound to this activity and starts its setup at once, so payments made
     * soon afterwards can often skip the setup wait.
     */
    public void onCreate(final Activity activity) {
        boolean debug = VelsaVikConfig.getInstance().isDebug();
        if (debug) {
            ToastUtils.toast("Currently for test environments.");
        }
        if (mAvailable) {
            mIabHelper = new IabHelper(activity, "");
            // A new helper is not set up yet, whatever an earlier helper's setup gave.
            setIabSetupStatus(false);
            mIabHelper.enableDebugLogging(debug, "VelsaVik");
            LogUtils.i("Google Pay IabHelper Starting Setup.");
            // The in-progress flag is raised before the asynchronous setup starts, so a payment
            // arriving in the meantime is blocked instead of starting a second setup.
            flagStartSetupAsync();
            // The wrapper gets no inner listener here, so the setup result only updates the two
            // flags.
            GoogleUtils.tryToInitBillingService(mIabHelper, wrapperSetupListener(null));
        }
    }

    /**
     * Read under the same lock that setIabSetupStatus writes with, so a thread never reads a stale
     * status.
     */
    private boolean iabSetupOk() {
        synchronized (mIabSetupLock) {
            return mIabSetupStatus;
        }
    }

    private boolean getSetupAsyncInProgress() {
        synchronized (mAsyncSetupInProgressLock) {
            return mAsyncSetupInProgress;
        }
    }

    /**
     * Public, so code outside this class can also mark setup as failed or succeeded, for example
     * to force a new setup on the next payment.
     */
    public void setIabSetupStatus(boolean iabSetupStatus) {
        synchronized (mIabSetupLock) {
            this.mIabSetupStatus = iabSetupStatus;
        }
    }

    private void flagStartSetupAsync() {
        synchronized (mAsyncSetupInProgressLock) {
            mAsyncSetupInProgress = true;
        }
    }

    private void flagEndSetupAsync() {
        synchronized (mAsyncSetupInProgressLock) {
            mAsyncSetupInProgress = false;
        }
    }

    /**
     * The in-progress flag is cleared and the success status recorded before the inner listener
     * runs, so any retry from that listener sees the updated state. A null inner listener is
     * allowed.
     */
    private IabHelper.OnIabSetupFinishedListener wrapperSetupListener(final IabHelper.OnIabSetupFinishedListener listener) {
        return new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                flagEndSetupAsync();
                setIabSetupStatus(result.isSuccess());
                LogUtils.e("Google Pay IabHelper Setup " + (result.isSuccess() ? "Success" : "fail"));
                if (listener != null) {
                    listener.onIabSetupFinished(result);
                }
            }
        };
    }

    /**
     * @param activity 当前可用的Activity
     * @param data     请求订单的参数
     */
    public void invokePayment(final Activity activity, final GoatPayEntity data) {
        // The same three-way choice is used by consumeOwnedPurchase and querySkuDetails. If setup
        // is done, it proceeds at once; if no setup is running, it starts one and proceeds from
        // the setup callback; if setup is running, the request ends with only a log line.
        DataCheck.IExecuteCallback<IabHelper> paymentCallback = new DataCheck.IExecuteCallback<IabHelper>() {
            @Override
            public void execute(IabHelper iabHelper) throws Exception {
                IabHelper.OnIabSetupFinishedListener listener =
                        new IabHelper.OnIabSetupFinishedListener() {
                            @Override
                            public void onIabSetupFinished(IabResult result) {
                                // A failed setup here becomes a -1 payment error for the game; the
                                // wrapper has already recorded the status as false, so the next
                                // payment tries setup again.
                                if (result.isSuccess()) {
                                    handleAfterBillingServiceValid(activity, data);
                                } else {
                                    channelPaymentError(-1, "Google Pay IabHelper Setup Fail.");
                                }
                            }
                        };
                if (iabSetupOk()) {
                    handleAfterBillingServiceValid(activity, data);
                } else if (!getSetupAsyncInProgress()) {
                    flagStartSetupAsync();
                    GoogleUtils.tryToInitBillingService(iabHelper, wrapperSetupListener(listener));
                } else {
                    // In this branch no pay callback is dispatched, so the game receives neither
                    // success nor error for this attempt.
                    LogUtils.i("检测应用内正在进行Iab服务设置,拦截本次购买操作");
                }
            }
        };
        if (mAvailable) {
            // Runs the callback with the current helper; if onCreate has not run or onDestroy has
            // cleared the helper, this goes through executeIfDataNoNull with a null value.
            DataCheck.executeIfDataNoNull(mIabHelper, paymentCallback);
        } else {
            channelPaymentError(-1, "google service unavailable on this device");
        }
    }


    /**
     * Before each new payment, any purchase still owned on the account is verified, saved locally
     * and consumed, and only then is the new server order created. Leftover purchases are settled
     * first this way.
     */
    private void handleAfterBillingServiceValid(final Activity activity, final GoatPayEntity goatPayParams) {
        // A finishing activity cannot host the purchase UI, so the payment ends with an error
        // before any inventory query.
        if (activity.isFinishing()) {
            channelPaymentError(-1, "the activity is null, warn ...");
            return;
        }
        IabHelper.QueryInventoryFinishedListener inventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                LogUtils.d("Query inventory finished.");
                // A failed inventory query is treated like an empty one: the payment continues
                // straight to order creation instead of failing.
                if (!result.isFailure() && !inventory.getAllPurchases().isEmpty()) {
                    IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
                        @Override
                        public void onConsumeFinished(Purchase purchase, IabResult result) {
                            LogUtils.d("Consumption successful. Provisioning." + purchase.getOriginalJson());
                            // Example: with three owned purchases the counter starts at 3, the
                            // first two consume callbacks leave 2 and 1, and only the third, at 0,
                            // calls createOrder. A single order is created per payment this way.
                            int nowCount = mPendingConsumeCount.decrementAndGet();
                            if (nowCount == 0) {
                                LogUtils.i("所有商品尝试消耗结束");
                                createOrder(activity, goatPayParams);
                            } else {
                                LogUtils.i("还有在尝试消耗的商品");
                            }
                        }
                    };
                    List<Purchase> allPurchases = inventory.getAllPurchases();
                    // The counter is set before any consume is issued, so an early consume
                    // callback cannot reach zero while others are still pending.
                    mPendingConsumeCount.set(allPurchases.size());
                    String userId = GoatDataHelper.instance().getUserId();
                    // The purchases are written locally before verification starts. If
                    // verification does not succeed, the entry stays in the database and a later
                    // consumeOwnedPurchase retries it from there.
                    saveOrder(activity, userId, allPurchases);
                    for (Purchase purchase : allPurchases) {
                        LogUtils.i("查询到未消耗的商品为" + purchase.getOrderId());
                        // Links this purchase to its saved row; the local verify callback removes
                        // that row by its transaction id once the server accepts it.
                        OrderEntry orderEntry = new OrderEntry().parse(userId, purchase);
                        GoogleUtils.verifyOrder(purchase.getDeveloperPayload(),
                                purchase.getOrderId(),
                                purchase.getSignature(), purchase.getOriginalJson(), getLocalVerifyCallback(activity, orderEntry));
                        // Consumption is started right after the verification request, without
                        // waiting for its answer; the local database entry is what keeps the
                        // purchase recoverable.
                        GoogleUtils.consumePaymentPurchase(mIabHelper, purchase, consumeFinishedListener);
                    }
                } else {
                    createOrder(activity, goatPayParams);
                }
            }
        };
        GoogleUtils.queryInventory(mIabHelper, inventoryFinishedListener);
    }

    /**
     * Runs the database write on the Bolts background executor and does not wait for it, so the
     * caller's thread is never blocked on disk.
     */
    private void saveOrder(final Activity activity, final String userId, final List<Purchase> allPurchases) {
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                getLocalPurchaseDb().saveOrder(activity, userId, allPurchases);
                return null;
            }
        });
    }

    /**
     * Asks the SDK server for an order id before Play is involved; the loading view is dismissed
     * on both the response path and the error path.
     */
    private void createOrder(final Activity activity, final GoatPayEntity goatPayParams) {
        ViewManager.showLoading();
        HttpManager.order(goatPayParams, new OrderCallback() {

            @Override
            public void onResponse(int resultCode, JSONObject data) {
                super.onResponse(resultCode, data);
                ViewManager.dismissLoading();
                // A missing errCode reads as -1 and so counts as a failure; only exactly 0,
                // together with a data object, continues to the purchase flow.
                int errCode = data.optInt("errCode", -1);
                LogUtils.e("payRequest code: " + errCode + " //msg: " + data.optString("message", ""));
                JSONObject object = data.optJSONObject("data");
                if (errCode == 0) {
                    if (object != null) {
                        String goatOrderId = object.optString("orderId", "");
                        launchPurchaseFlow(activity, goatPayParams, goatOrderId);
                    } else {
                        CallbackManager.getInstance().dispatchPayError(-1, "data is null");
                    }
                } else {
                    CallbackManager.getInstance().dispatchPayError(errCode, "orderId is null");
                }

            }

            @Override
            public void onError(int errCode, String errMsg) {
                super.onError(errCode, errMsg);
                LogUtils.i("request order error msg: " + errMsg);
                ViewManager.dismissLoading();
                CallbackManager.getInstance().dispatchPayError(-1, errMsg);
            }

        });
    }

    /**
     * Commodity info is saved before launching, because the first-revenue and revenue tracking
     * read amount and currency by sku after the purchase completes.
     */
    private void launchPurchaseFlow(Activity activity, GoatPayEntity goatPayParams, String goatOrderId) {
        mLocalCommodityInfo.saveCommodityInfo(activity, goatPayParams);
        trackOpenRevenueEvent(activity, goatPayParams);
        realLaunchPurchaseFlow(activity, goatPayParams.getSkuId(), goatPayParams.getItemType(), goatOrderId);
    }

    private void realLaunchPurchaseFlow(Activity activity, String skuId, String itemType, String goatOrderId) {
        try {
            LogUtils.i("launch PurchaseFlow,goatOrder " + goatOrderId);
            // The server order id is passed as the extra data, so Play returns it as the
            // purchase's developer payload, which verification and the local database later use.
            mIabHelper.launchPurchaseFlow(activity, skuId, itemType, RC_REQUEST,
                    getPurchaseFinishedListener(activity, goatOrderId), goatOrderId);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from starting the flow becomes a -1 payment error whose message
            // includes the exception text.
            channelPaymentError(-1, "Google services are currently unavailable:" + e.getMessage());
        }
    }

    /**
     * The returned listener captures the server order id, so a failed purchase can be recorded
     * and, on cancellation, cancelled by that id.
     */
    private IabHelper.OnIabPurchaseFinishedListener getPurchaseFinishedListener(
            final Activity activity, final String goatOrderId) {
        return new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                LogUtils.d("Purchase finished: " + result + ", purchase: " + purchase);
                if (result.isFailure()) {
                    parseErrorResult(activity, goatOrderId, result);
                } else {
                    billingDeductionSuccess(activity, purchase);
                }
            }
        };
    }

    /**
     * Turns the purchase response code into the message sent with the payment error; the raw
     * response code itself is passed on unchanged. Every failure, whatever its code, is then
     * recorded through TrackEventManager with the user id and order id.
     */
    private void parseErrorResult(Activity activity, String goatOrderId, IabResult result) {
        switch (result.getResponse()) {
            case 5:
                channelPaymentError(result.getResponse(), "developer error");
                break;
            case -1006:
            case -1002:
                channelPaymentError(result.getResponse(), "Unknown purchase response | Bad response received");
                break;
            case 2:
                channelPaymentError(result.getResponse(), "service unavailable");
                break;
            case 4:
                channelPaymentError(result.getResponse(), "item_unavailable");
                break;
            case 3:
                channelPaymentError(result.getResponse(), "billing unavailable");
                break;
            case 1:
            case -1005:
                // Only the codes in this case also ask the server to cancel the order created for
                // this attempt.
                channelPaymentError(result.getResponse(), "user cancelled");
                requestCancelOrder(goatOrderId);
                break;
            case 7:
                channelPaymentError(result.getResponse(), "already owned purchase.Please contact customer service");
                break;
            default:
                channelPaymentError(result.getResponse(), "Unknown");
                break;
        }
        String userId = GoatDataHelper.instance().getUserId();
        TrackEventManager.getInstance().recordIapError(activity, userId, goatOrderId, result.getResponse(), result.getMessage());
    }

    /**
     * Sends the cancel request only when the configured game id equals "10009"; for any other game
     * the server order is left as it is. Either outcome is only logged.
     */
    private void requestCancelOrder(String goatOrderId) {
        String curGameId = VelsaVikConfig.getInstance().getGameId();
        if ("10009".equals(curGameId)) {
            HttpManager.cancelOrder(goatOrderId, new InnerCallback() {
                @Override
                public void onResponse(int resultCode, JSONObject data) {
                    int errCode = data.optInt("errCode", -1);
                    String message = data.optString("message", "");
                    if (errCode == 0) {
                        LogUtils.i("cancelOrder success:");
                    } else {
                        LogUtils.w("cancelOrder fail:" + message);
                    }
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    LogUtils.e("cancelOrder error:" + errMsg);
                }
            });
        }

    }

    /**
     * @param purchase 当前订单的内容
     *                 当扣费成功之后请一定手动处理
     */
    private void billingDeductionSuccess(final Activity activity, final Purchase purchase) {
        // Called after Play reports a successful purchase; the game is notified only after server
        // verification, from the verify callback.
        LogUtils.i("Purchase successful." + purchase.getDeveloperPayload());
        LogUtils.i("getSignature: " + purchase.getSignature());
        LogUtils.d("getOriginalJson: " + purchase.getOriginalJson());
        // The first-purchase flag is set after tracking, so first revenue is reported once per the
        // flag kept by GoatDataHelper.
        if (!GoatDataHelper.instance().hasFirstPay()) {
            trackFirstRevenue(activity, purchase);
            GoatDataHelper.instance().setFirstPay();
        }
        DataCheck.IExecuteCallback<SkuDetails>
                detailCallback = new DataCheck.IExecuteCallback<SkuDetails>() {
            @Override
            public void execute(SkuDetails skuDetails) throws Exception {
                if (skuDetails != null) {
                    String skuId = skuDetails.getSku();
                    String price = skuDetails.getPrice();
                    String currencyCode = skuDetails.getPriceCurrencyCode();
                    LogUtils.i("skuDetails is skuId=" + skuId + " price=" +
                            price + " priceCurrencyCode=" + currencyCode);
                }
            }
        };
        // The sku details lookup only feeds the log line in the callback above; verification below
        // does not depend on it.
        SkuDetails skuDetails = GoogleUtils.queryInventory(mIabHelper, purchase.getSku());
        DataCheck.executeIfDataNoNull(skuDetails, detailCallback);
        // true means the game receives the verification outcome as a success or an error.
        VerifyCallback verifyCallback = getVerifyCallbackWithConsume(activity, purchase, true);
        GoogleUtils.verifyOrder(purchase, verifyCallback);
    }

    /**
     * Consumes the purchase once the server accepts it. dispatchClientCallback decides whether the
     * game hears the outcome: it is true for a live payment and false when consumeOwnedPurchase
     * replays owned purchases.
     */
    private VerifyCallback getVerifyCallbackWithConsume(final Activity activity, final Purchase purchase,
                                                        final boolean dispatchClientCallback) {
        return new VerifyCallback() {
            @Override
            public void onResponse(int resultCode, JSONObject data) {
                super.onResponse(resultCode, data);
                if (requestSuccess()) {
                    trackRevenueEvent(activity, this, purchase);
                    GoogleUtils.consumePaymentPurchase(mIabHelper, purchase);
                    if (dispatchClientCallback) {
                        CallbackManager.getInstance().dispatchPay("success");
                    }
                } else {
                    // For errCode 1007, 1011 or 1014 the purchase is consumed anyway. Any other
                    // error leaves it owned, so a later inventory query finds it and verification
                    // is retried.
                    if (getErrorCode() == 1007 ||
                            getErrorCode() == 1011 ||
                            getErrorCode() == 1014) {
                        GoogleUtils.consumePaymentPurchase(mIabHelper, purchase);
                    }
                    if (dispatchClientCallback) {
                        channelPaymentError(getErrorCode(), getMessage());
                    }
                }
            }

            @Override
            public void onError(int resultCode, String errMsg) {
                // On a transport error nothing is consumed, so the purchase remains owned and will
                // be found again.
                super.onError(resultCode, errMsg);
                if (dispatchClientCallback) {
                    channelPaymentError(-1, errMsg);
                }
            }
        };
    }

    /**
     * Same verification rules as the consuming callback, but it acts on the local database rather
     * than on Play: success, or one of the same three error codes, deletes the saved row, and any
     * other failure keeps it for the next retry. This callback never consumes.
     */
    private VerifyCallback getLocalVerifyCallback(final Context context, final OrderEntry orderEntry) {
        return new VerifyCallback() {
            @Override
            public void onResponse(int resultCode, JSONObject data) {
                super.onResponse(resultCode, data);
                if (requestSuccess()) {
                    trackRevenueEvent(context, this, orderEntry);
                    getLocalPurchaseDb().removeOrder(context, orderEntry.getTransactionId());
                    LogUtils.i("local order verify success:" + orderEntry.getTransactionId());
                } else {
                    if (getErrorCode() == 1007 ||
                            getErrorCode() == 1011 ||
                            getErrorCode() == 1014) {
                        getLocalPurchaseDb().removeOrder(context, orderEntry.getTransactionId());
                    } else {
                        LogUtils.i("local order verify fail:" + getMessage());
                    }
                }
            }

            @Override
            public void onError(int resultCode, String errMsg) {
                super.onError(resultCode, errMsg);
                LogUtils.i("local order verify error:" + errMsg);
            }
        };
    }

    private OrderDatabase getLocalPurchaseDb() {
        return mOrderDatabase;
    }

    /**
     * Single route for payment errors, so every failure path reaches the game through
     * CallbackManager.
     */
    private void channelPaymentError(int errCode, String errMsg) {
        CallbackManager.getInstance().dispatchPayError(errCode, errMsg);
    }

    /**
     * Amount and currency come from what saveCommodityInfo stored for this sku when the flow was
     * launched.
     */
    private void trackFirstRevenue(Activity activity, Purchase purchase) {
        double amount = mLocalCommodityInfo.getAmountBySkuId(activity, purchase.getSku());
        String currencyCode = mLocalCommodityInfo.getCurrencyBySkuId(activity, purchase.getSku());
        GoatAdjustHelper.instance().adjustFirstRevenueTracking(activity, amount, currencyCode);
    }

    /**
     * 埋点方法，上传订单成功与否在{@link VerifyCallback#releaseOrder(JSONObject)}内部判定
     */
    private void trackRevenueEvent(Context context, VerifyCallback verifyCallback,
                                   final OrderEntry orderEntry) {
        // Both overloads reduce a saved OrderEntry or a live Purchase to the same fields; the
        // developer payload goes in the orderId slot.
        trackRevenueEvent(context, verifyCallback, orderEntry.getSkuId(),
                orderEntry.getDeveloperPayload(), orderEntry.getSignature(),
                orderEntry.getData());
    }

    private void trackRevenueEvent(Context context, VerifyCallback verifyCallback,
                                   final Purchase purchase) {
        trackRevenueEvent(context, verifyCallback, purchase.getSku(),
                purchase.getDeveloperPayload(), purchase.getSignature(),
                purchase.getOriginalJson());
    }

    /**
     * Revenue is reported only when three conditions hold: the verify response carried a JSON data
     * object, releaseOrder allows it, and a currency is stored for the sku. If any one fails,
     * nothing is tracked and no error is raised.
     */
    private void trackRevenueEvent(final Context context, final VerifyCallback verifyCallback,
                                   final String skuId, final String orderId,
                                   final String signature, final String data) {
        DataCheck.IExecuteCallback<JSONObject> revenueCallback =
                new DataCheck.IExecuteCallback<JSONObject>() {
                    @Override
                    public void execute(JSONObject verifyData) throws Exception {
                        boolean allowRevenue = verifyCallback.releaseOrder(verifyData);
                        if (allowRevenue) {
                            double amount = mLocalCommodityInfo.getAmountBySkuId(context, skuId);
                            String currencyCode = mLocalCommodityInfo.getCurrencyBySkuId(context, skuId);
                            // An empty currency means no commodity info was saved for this sku,
                            // for example when the purchase was not launched through
                            // launchPurchaseFlow, so the event is skipped.
                            if (!TextUtils.isEmpty(currencyCode)) {
                                Bundle purchaseBundle = DataCheck.mapToBundle(
                                        GoogleUtils.getRevenueEventParams(
                                                context, orderId, skuId, signature, data));
                                Bundle reportBundle = TrackEventManager.getInstance()
                                        .buildRevenueBundle(amount, currencyCode,
                                                GoogleUtils.getGoldFlow());
                                // The Play purchase fields travel as a nested bundle inside the
                                // revenue report.
                                reportBundle.putBundle("purchaseBundle", purchaseBundle);
                                TrackEventManager.getInstance().trackRevenueEventSuccess(context, reportBundle);
                            }
                        }
                    }
                };
        // The revenue callback runs with the JSON data from the verify response, which onResponse
        // has already stored.
        DataCheck.executeIfDataNoNull(verifyCallback.getJsonObjectData(), revenueCallback);
    }

    private void trackOpenRevenueEvent(Activity activity, GoatPayEntity goatPayParams) {
        // The numeric amount is turned into text by string concatenation, since the open-revenue
        // event takes the amount as a string.
        TrackEventManager.getInstance().trackOpenRevenueEvent(activity, goatPayParams.getAmount() + "",
                goatPayParams.getCurrency());
    }

    /**
     * 漏单处理
     */
    public void consumeOwnedPurchase() {
        // Restores purchases that were paid but not delivered. It uses the same setup gating as
        // invokePayment, but an unavailable device or a failed setup is only logged and nothing is
        // dispatched to the game.
        DataCheck.IExecuteCallback<IabHelper> helperIExecuteCallback = new DataCheck.IExecuteCallback<IabHelper>() {
            @Override
            public void execute(IabHelper iabHelper) throws Exception {
                // The activity is read once, when this runs, and the same activity is used if
                // setup has to finish first.
                final Activity activity = GoatInternal.instance().getActivity();
                IabHelper.OnIabSetupFinishedListener listener =
                        new IabHelper.OnIabSetupFinishedListener() {
                            @Override
                            public void onIabSetupFinished(IabResult result) {
                                LogUtils.i("Google Pay IabHelper Setup finished.");
                                if (result.isSuccess()) {
                                    handleUnConsumePurchaseWithVerify(activity);
                                }
                            }
                        };
                if (iabSetupOk()) {
                    handleUnConsumePurchaseWithVerify(activity);
                } else if (!getSetupAsyncInProgress()) {
                    flagStartSetupAsync();
                    GoogleUtils.tryToInitBillingService(iabHelper, wrapperSetupListener(listener));
                } else {
                    LogUtils.i("检测应用内正在进行Iab服务设置,拦截本次补单操作");
                }
            }
        };
        if (mAvailable) {
            DataCheck.executeIfDataNoNull(mIabHelper, helperIExecuteCallback);
        } else {
            LogUtils.d("google service unavailable on this device,consume fail");
        }
    }

    /**
     * Two recovery sources start together without waiting for each other: purchases Play still
     * reports as owned, which are verified and consumed without notifying the game, and rows saved
     * in the local database, which are verified and deleted.
     */
    private void handleUnConsumePurchaseWithVerify(final Activity activity) {
        IabHelper.QueryInventoryFinishedListener getInventoryCallback = new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                LogUtils.d("Query inventory finished.");
                // A null result is checked first, so a missing result is logged as a failure
                // instead of being dereferenced.
                if (result != null && !result.isFailure()) {
                    final List<Purchase> allPurchases = inventory.getAllPurchases();
                    if (DataCheck.validCollection(allPurchases)) {
                        LogUtils.i("current account exist inventory count: " + allPurchases.size());
                        for (Purchase purchase : allPurchases) {
                            VerifyCallback verifyCallback = getVerifyCallbackWithConsume(activity, purchase, false);
                            GoogleUtils.verifyOrder(purchase, verifyCallback);
                        }
                    } else {
                        LogUtils.i("current account noExist inventory ");
                    }
                } else {
                    LogUtils.e("Failed to query inventory: " + result);
                }
            }
        };
        String userId = GoatDataHelper.instance().getUserId();
        QueryFinishCallback<OrderEntry> localEntryCallback = new QueryFinishCallback<OrderEntry>() {
            @Override
            public void onQueryFinished(List<OrderEntry> orders) {
                LogUtils.i("本地查询结果,存在未验证成功的订单数量为" + orders.size());
                for (OrderEntry orderEntry : orders) {
                    LogUtils.i("verify goat orderId " + orderEntry.getDeveloperPayload()
                            + ",it's google order is " + orderEntry.getTransactionId());
                    GoogleUtils.verifyOrder(orderEntry.getDeveloperPayload(),
                            orderEntry.getTransactionId(), orderEntry.getSignature(),
                            orderEntry.getData(), getLocalVerifyCallback(activity, orderEntry));
                }
            }
        };
        GoogleUtils.queryInventory(mIabHelper, getInventoryCallback);
        // Only this user's unverified rows are retried, because the query takes the current user
        // id.
        getLocalPurchaseDb().queryAllUnverifiedOrder(activity, userId, localEntryCallback);
    }

    /**
     * Claims pre-registration rewards by sending each owned purchase to the preVerify endpoint
     * with the given payment parameters. It checks only mAvailable and not the setup status, so
     * the helper must already be set up.
     */
    public void preRegVerifyPurchase(final Activity activity, final GoatPayEntity goatPayParams) {
        IabHelper.QueryInventoryFinishedListener getInventoryCallback = new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                LogUtils.d("Query inventory finished.");
                if (result != null && !result.isFailure()) {
                    final List<Purchase> allPurchases = inventory.getAllPurchases();
                    if (DataCheck.validCollection(allPurchases)) {
                        LogUtils.i("current account exist inventory count: " + allPurchases.size());
                        for (final Purchase purchase : allPurchases) {
                            VerifyCallback verifyCallback = new VerifyCallback() {
                                @Override
                                public void onResponse(int resultCode, JSONObject data) {
                                    super.onResponse(resultCode, data);
                                    int errCode = data.optInt("errCode", -1);
                                    String message = data.optString("message", "");
                                    // errCode 0 consumes the purchase and reports success; 1011
                                    // consumes without notifying the game; any other code leaves
                                    // the purchase owned and reports an error whose first argument
                                    // is 2.
                                    if (errCode == 0) {
                                        GoogleUtils.consumePaymentPurchase(mIabHelper, purchase);
                                        CallbackManager.getInstance().dispatchPay("Google pre-registered rewards successfully");
                                    } else {
                                        if (errCode == 1011) {
                                            GoogleUtils.consumePaymentPurchase(mIabHelper, purchase);
                                        } else {
                                            CallbackManager.getInstance().dispatchPayError(2, errCode, message);
                                        }
                                    }
                                }

                                @Override
                                public void onError(int errCode, String errMsg) {
                                    super.onError(errCode, errMsg);
                                    // A transport error is reported to the game as no reward found
                                    // with code -2, and the purchase is not consumed.
                                    CallbackManager.getInstance().dispatchPayError(2, -2, "No google pre-registration rewards found");
                                }
                            };
                            HttpManager.preVerify(purchase.getSignature(), purchase.getOriginalJson(), goatPayParams, verifyCallback);
                        }
                    } else {
                        LogUtils.i("current account noExist inventory ");
                    }
                } else {
                    LogUtils.e("Failed to query inventory: " + result);
                }
            }
        };
        if (mAvailable) {
            GoogleUtils.queryInventory(mIabHelper, getInventoryCallback);
        } else {
            LogUtils.d("google service unavailable on this device,pre reg verify fail");
        }
    }

    /**
     * Google支付结果的回调处理
     */
    public void handlerResult(int requestCode, int resultCode, Intent data) {
        // The helper's handleActivityResult delivers the result to the purchase-finished listener,
        // so without this call the purchase flow never completes. Other request codes are only
        // logged.
        if (mAvailable) {
            if (requestCode == RC_REQUEST && mIabHelper != null) {
                mIabHelper.handleActivityResult(requestCode, resultCode, data);
            } else {
                LogUtils.d("google service unavailable on this device,unhandle result");
            }
        }
    }

    public void onDestroy() {
        dispose();
    }

    /**
     * Afterwards the helper is null until the next onCreate, so handlerResult and a second dispose
     * do nothing. An exception thrown by dispose skips the null assignment.
     */
    private void dispose() {
        if (mAvailable && mIabHelper != null) {
            try {
                mIabHelper.dispose();
                mIabHelper = null;
                LogUtils.i("GooglePayHelper onDestroy mHelper dispose");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns localized sku details to the game through skuQueryResult. It uses the same setup
     * gating as invokePayment; while another setup is running, the query is dropped and
     * skuQueryResult receives no call.
     */
    public void querySkuDetails(final List<String> skuList, final GoatSkuQueryResult skuQueryResult) {
        DataCheck.IExecuteCallback<IabHelper> executeCallback = new DataCheck.IExecuteCallback<IabHelper>() {
            @Override
            public void execute(final IabHelper iabHelper) throws Exception {
                IabHelper.OnIabSetupFinishedListener listener = new IabHelper.OnIabSetupFinishedListener() {
                    @Override
                    public void onIabSetupFinished(IabResult result) {
                        LogUtils.i("Google Pay IabHelper Setup finished.");
                        if (result.isSuccess()) {
                            queryDetail(skuList, iabHelper, skuQueryResult);
                        } else {
                            skuQueryResult.queryDetailFail("Google Pay IabHelper Setup fail.");
                        }
                    }
                };
                if (iabSetupOk()) {
                    queryDetail(skuList, iabHelper, skuQueryResult);
                } else if (!getSetupAsyncInProgress()) {
                    flagStartSetupAsync();
                    GoogleUtils.tryToInitBillingService(iabHelper, wrapperSetupListener(listener));
                } else {
                    LogUtils.i("检测应用内正在进行Iab服务设置,拦截本次补单操作");
                }
            }
        };
        if (mAvailable) {
            DataCheck.executeIfDataNoNull(mIabHelper, executeCallback);
        } else {
            skuQueryResult.queryDetailFail("google service unavailable on this device,query detail fail");
        }
    }

    private void queryDetail(final List<String> skuList, IabHelper iabHelper, final GoatSkuQueryResult skuQueryResult) {
        // Duplicates are removed through a HashSet, so the order of the ids is not kept. For
        // example, ["a","b","a"] is queried as two ids.
        final ArrayList<String> skuArrayList = new ArrayList<>(new HashSet<>(skuList));
        final HashMap<String, SkuDetails> resultMap = new HashMap<>(skuArrayList.size());
        try {
            // true asks for sku details along with the inventory; null means no extra subscription
            // skus are queried.
            iabHelper.queryInventoryAsync(true, skuArrayList, null, new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                    if (result != null && !result.isFailure()) {
                        if (inv != null) {
                            for (String skuId : skuArrayList) {
                                SkuDetails skuDetails =
                                        inv.getSkuDetails(skuId);
                                // Skus that Play returns no details for are left out, so the
                                // result map can hold fewer entries than were requested.
                                if (skuDetails != null) {
                                    calculateFormatPrice(skuDetails);
                                    resultMap.put(skuId, skuDetails);
                                }
                            }
                            skuQueryResult.querySuccess(resultMap);
                        } else {
                            skuQueryResult.queryDetailFail("Inventory is null " +
                                    "on query inventory finished:" +
                                    "result " + result.getMessage());
                        }
                    } else {
                        skuQueryResult.queryDetailFail("Failed to query inventory: " + result);
                    }
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
            // Thrown when the helper already has an asynchronous operation running; the caller
            // receives a failure with that message.
            skuQueryResult.queryDetailFail(e.getMessage());
        }
    }

    /**
     * Builds a display price by removing ASCII letters from the Play price. For currencies listed
     * in the target map, the currency symbol is moved behind the number. Example for EUR with
     * price "€1,99": removing letters leaves "€1,99", splitting on the symbol gives ["", "1,99"],
     * the matcher finds "€", and the result is "1,99€".
     */
    private void calculateFormatPrice(SkuDetails skuDetails) {
        String formatPrice;
        String queryPrice = skuDetails.getPrice();
        //先删除所有字母
        try {
            formatPrice = queryPrice.replaceAll("[a-zA-Z]", "");
            //再确定币种，有些币种需要后置处理
            String currencyCode = skuDetails.getPriceCurrencyCode();
            if (targetCurrencyCode(currencyCode)) {
                // Splitting on a currency symbol leaves the number as the last piece, whether the
                // symbol was before it or in the middle.
                String[] spliceStr = queryPrice.split("\\p{Sc}");
                Pattern pattern = Pattern.compile("\\p{Sc}");
                Matcher matcher = pattern.matcher(queryPrice);
                // If the price contains no Unicode currency symbol, the letter-stripped value
                // computed above is kept.
                if (matcher.find()) {
                    formatPrice = spliceStr[spliceStr.length - 1] + matcher.group();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null price, falls back to the raw price, or an empty string
            // when the price is null.
            formatPrice = queryPrice == null ? "" : queryPrice;
        }
        skuDetails.setFormatPrice(formatPrice);

    }

    /**
     * Only the presence of the ISO code as a key decides the result; the symbol values play no
     * part.
     */
    private boolean targetCurrencyCode(String currencyCode) {
        HashMap<String, String> currencyMap = getTargetCurrencyMap();
        return currencyMap.containsKey(currencyCode);
    }

    /**
     * A new map is built on each call, so every sku formatted makes a fresh set of nine entries.
     */
    private HashMap<String, String> getTargetCurrencyMap() {
        HashMap<String, String> currencyMap = new HashMap<>(8);
        currencyMap.put("CZK", "Kč");
        currencyMap.put("EUR", "€");
        currencyMap.put("HUF", "Ft");
        currencyMap.put("MAD", "د.م.");
        currencyMap.put("PLN", "zł");
        currencyMap.put("RUB", "р.");
        currencyMap.put("SEK", "kr");
        currencyMap.put("THB", "฿");
        currencyMap.put("VND", "₫");
        return currencyMap;
    }

    /**
     * Asks the server for an order's state and passes the data object and its "status" field to
     * the listener on errCode 0. Any other code goes to onFailure with that code, and a transport
     * error goes to onFailure with -1.
     */
    public void queryOrderState(String goatOrderId, final GoatQueryOrderStateListener listener) {
        HttpManager.queryOrderState(goatOrderId, new InnerCallback() {
            @Override
            public void onResponse(int resultCode, JSONObject data) {
                int errCode = data.optInt("errCode", -1);
                String message = data.optString("message", "");
                JSONObject object = data.optJSONObject("data");
                if (errCode == 0) {
                    LogUtils.i("query order state success:" + message);
                    // On success the data object is assumed present; its optString gives "" if the
                    // status field is missing.
                    listener.onSuccess(object, object.optString("status"));
                } else {
                    LogUtils.w("query order state fail:" + message);
                    listener.onFailure(errCode, message);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                LogUtils.e("query order state fail:" + errMsg);
                listener.onFailure(-1, errMsg);
            }
        });
    }
}
