/*
 * Runs one payment per bazaarPay call: billing setup, then an order with the game service, then
 * the purchase flow. The flow's result arrives only once the host passes its activity result to
 * handlerResult. A successful purchase is sent for verification and, depending on the answer,
 * consumed. Every failure along the way ends in dispatchPayError, and only a verified purchase
 * dispatches "success".
 */
package com.velsavik.sdk.cafebazaar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velsavik.adsdk.utils.LogUtils;
import com.velsavik.sdk.entity.GoatPayEntity;
import com.velsavik.sdk.http.HttpManager;
import com.velsavik.sdk.http.callback.InnerCallback;
import com.velsavik.sdk.http.callback.VerifyCallback;
import com.velsavik.sdk.internal.CallbackManager;
import com.velsavik.sdk.pay.util.IabHelper;
import com.velsavik.sdk.pay.util.IabResult;
import com.velsavik.sdk.pay.util.Purchase;

import org.json.JSONObject;

/**
 * The "bazaar" platform's payment: an order with the game service, the buy flow of Cafe Bazaar's
 * billing service (the in-app billing v3 interface, bound under Bazaar's action and package), the
 * purchase verified by the game service and then consumed. Results go to the pay callbacks.
 */
public class BazaarPayHelper {
    /**
     * handlerResult forwards only results carrying this code, so it must match the one passed to
     * launchPurchaseFlow.
     */
    private static final int RC_REQUEST = 10013;
    private static final String BIND_ACTION = "ir.cafebazaar.pardakht.InAppBillingService.BIND";
    private static final String BIND_PACKAGE = "com.farsitel.bazaar";
    /**
     * Null until initBazaarPay runs; bazaarPay refuses to pay while it is null.
     */
    private IabHelper mIabHelper;

    private static class Holder {
        private static final BazaarPayHelper instance = new BazaarPayHelper();
    }

    public static BazaarPayHelper getInstance() {
        return Holder.instance;
    }

    /** The billing service is bound at the first payment. */
    public void initBazaarPay(Context context) {
        mIabHelper = new IabHelper(context, "", BIND_ACTION, BIND_PACKAGE);
    }

    public void bazaarPay(final Activity activity, final GoatPayEntity data) {
        if (mIabHelper == null) {
            payError(-1, "Bazaar pay is not initialized");
            return;
        }
        // Setup runs on each payment, and no order is created unless it succeeds.
        mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                LogUtils.i("Bazaar IabHelper Setup " + (result.isSuccess() ? "Success" : "fail"));
                if (result.isSuccess()) {
                    createOrder(activity, data);
                } else {
                    payError(result.getResponse(), "Bazaar billing unavailable");
                }
            }
        });
    }

    private void createOrder(final Activity activity, final GoatPayEntity data) {
        HttpManager.order(data, new InnerCallback() {
            @Override
            public void onResponse(int requestType, JSONObject response) {
                // A reply without errCode counts as -1, and one without data gives an empty
                // orderId, so either is a failure even if the other part looks fine.
                int errCode = response.optInt("errCode", -1);
                JSONObject object = response.optJSONObject("data");
                String orderId = object == null ? "" : object.optString("orderId", "");
                if (errCode == 0 && !TextUtils.isEmpty(orderId)) {
                    launchPurchaseFlow(activity, data.getSkuId(), orderId);
                } else {
                    payError(errCode, response.optString("message", "order failed"));
                }
            }

            @Override
            public void onError(int requestType, String errorInfo) {
                payError(-1, errorInfo);
            }
        });
    }

    /** The order id goes in as developer payload, so the purchase names the order it pays. */
    private void launchPurchaseFlow(Activity activity, String skuId, String orderId) {
        LogUtils.i("launch Bazaar PurchaseFlow, goatOrder " + orderId);
        try {
            // Throws IabAsyncInProgressException when another billing operation is still running;
            // that is reported as a pay error and no purchase starts.
            mIabHelper.launchPurchaseFlow(activity, skuId, RC_REQUEST, new IabHelper.OnIabPurchaseFinishedListener() {
                @Override
                public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                    if (result.isSuccess()) {
                        verify(purchase);
                    } else {
                        payError(result.getResponse(), result.getMessage());
                    }
                }
            }, orderId);
        } catch (IabHelper.IabAsyncInProgressException e) {
            payError(-1, e.getMessage());
        }
    }

    /**
     * As on the Google path, the purchase is consumed when verified or when the service reports it
     * already settled (1007, 1011, 1014); otherwise it stays owned.
     */
    private void verify(final Purchase purchase) {
        // The developer payload is the order id set at launch; the signature and original JSON go
        // along so the service can check the purchase.
        HttpManager.verifyBazaar(purchase.getDeveloperPayload(), purchase.getSignature(), purchase.getOriginalJson(), new VerifyCallback() {
            @Override
            public void onResponse(int requestType, JSONObject result) {
                // The base handling runs first; the checks below then read its error code, success
                // flag and message.
                super.onResponse(requestType, result);
                int code = getErrorCode();
                if (requestSuccess() || code == ORDER_VERIFY_OLD || code == ORDER_PAID || code == REPEAT_ORDER) {
                    consume(purchase);
                }
                // Consuming and reporting are separate: an already-settled code frees the
                // purchase, yet the game still gets payError with the service's code and message.
                if (requestSuccess()) {
                    CallbackManager.getInstance().dispatchPay("success");
                } else {
                    payError(code, getMessage());
                }
            }

            @Override
            public void onError(int requestType, String errorInfo) {
                super.onError(requestType, errorInfo);
                payError(-1, errorInfo);
            }
        });
    }

    private void consume(Purchase purchase) {
        try {
            // The consume outcome is only logged; the game is not told whether it worked.
            mIabHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                @Override
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    LogUtils.i("Bazaar consume " + purchase.getSku() + ": " + result.getMessage());
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            // If another operation is running, the consume is skipped and the item stays owned.
            LogUtils.e("Bazaar consume: " + e.getMessage());
        }
    }

    private void payError(int errCode, String errMsg) {
        // Every failure path ends here, so the game's pay error callback gets each code as
        // produced: billing response codes, service errCodes or -1.
        CallbackManager.getInstance().dispatchPayError(errCode, errMsg);
    }

    /** Harmless when Bazaar pay was never initialized or the result is not Bazaar's. */
    public void handlerResult(int requestCode, int resultCode, Intent data) {
        // Other request codes pass through untouched, so the host can forward every result here.
        if (mIabHelper != null && requestCode == RC_REQUEST) {
            mIabHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }
}
