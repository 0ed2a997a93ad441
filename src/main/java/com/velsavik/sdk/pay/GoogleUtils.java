/*
 * Static helpers around an IabHelper for Google Play billing: starting setup, querying SKU details
 * and owned purchases, consuming purchases and sending orders to HttpManager for server
 * verification. Each helper takes the IabHelper from its caller, and the async helpers report back
 * through IabHelper listener types. getRevenueEventParams builds a flat string map from the order,
 * the SKU, the signature and the receipt, plus ids read from the VelsaVikConfig and GoatDataHelper
 * singletons. wrapperInventoryListener filters an inventory result before forwarding it. The
 * consume helpers either log each outcome themselves or pass a caller-supplied listener.
 */
package com.velsavik.sdk.pay;

import android.content.Context;

import com.velsavik.sdk.http.HttpManager;
import com.velsavik.sdk.http.callback.InnerCallback;
import com.velsavik.sdk.http.callback.VerifyCallback;
import com.velsavik.sdk.internal.GoatDataHelper;
import com.velsavik.sdk.internal.VelsaVikConfig;
import com.velsavik.sdk.pay.util.IabException;
import com.velsavik.sdk.pay.util.IabHelper;
import com.velsavik.sdk.pay.util.IabResult;
import com.velsavik.sdk.pay.util.Inventory;
import com.velsavik.sdk.pay.util.Purchase;
import com.velsavik.sdk.pay.util.SkuDetails;
import com.velsavik.sdk.utils.AppUtils;
import com.velsavik.sdk.utils.DataCheck;
import com.velsavik.adsdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class GoogleUtils {

    /**
     * Each key is a fixed literal, so repeated calls produce the same eight keys; the game id and
     * user id are read from process-wide singletons at call time, and app_id is the context's
     * package name.
     */
    public static Map<String,String> getRevenueEventParams(Context context, String pOrderId, String productId, String sign, String jsonStringData){
        Map<String,String> params = new HashMap<>();
        params.put("order_id", pOrderId);
        params.put("game_id", VelsaVikConfig.getInstance().getGameId());
        params.put("user_id", GoatDataHelper.instance().getUserId());
        params.put("sku_id", productId);
        params.put("os_name","android");
        params.put("signature",sign);
        params.put("receipt_data",jsonStringData);
        params.put("app_id", AppUtils.getPackageName(context));
        return params;
    }

    /**
     * Setup runs through IabHelper.startSetup, and the supplied listener is told when it finishes.
     */
    public static void tryToInitBillingService(IabHelper iabHelper, IabHelper.OnIabSetupFinishedListener listener){
        iabHelper.startSetup(listener);
    }

    public static boolean isDebug(){
        return VelsaVikConfig.getInstance().isDebug();
    }

    /**
     * Blocking variant: it asks IabHelper.queryInventory for full details (the true flag), passing
     * the seven strings below as the list argument and null as the third, then picks the
     * SkuDetails for sku out of the returned inventory.
     */
    public static SkuDetails queryInventory(final IabHelper iabHelper,final String sku){
        SkuDetails goods = null;
        try {
            List<String> stringList = new ArrayList<>();
            stringList.add("productId");
            stringList.add("type");
            stringList.add("price");
            stringList.add("price_currency_code");
            stringList.add("price_amount_micros");
            stringList.add("title");
            stringList.add("description");
            Inventory inventory = iabHelper.queryInventory(true, stringList,null);
            goods = inventory.getSkuDetails(sku);
        } catch (IabException e) {
            e.printStackTrace();
        }
        return goods;
    }

    /**
     * Non-blocking variant; the query is started through DataCheck.executeIfDataNoNull with the
     * helper, and results arrive on inventoryFinishedListener.
     */
    public static void queryInventory(final IabHelper iabHelper, final IabHelper.QueryInventoryFinishedListener inventoryFinishedListener){
        LogUtils.i("Query inventory start");
        DataCheck.executeIfDataNoNull(iabHelper, new DataCheck.IExecuteCallback<IabHelper>() {
            @Override
            public void execute(IabHelper data) throws Exception {
                data.queryInventoryAsync(inventoryFinishedListener);
            }
        });
    }

    /**
     * Returns a listener that forwards to the given one only when the query succeeded and the
     * inventory holds purchases. For example, a successful result with zero purchases is only
     * logged, and the wrapped listener is never called.
     */
    public static IabHelper.QueryInventoryFinishedListener wrapperInventoryListener(final IabHelper.QueryInventoryFinishedListener inventoryFinishedListener){
        return new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inv) {

                LogUtils.d("Query inventory finished.");

                // A null or failed result stops here, after logging, without notifying the caller.
                if (result == null || result.isFailure()) {
                    LogUtils.e("Failed to query inventory: " + result);
                    return;
                }

                List<Purchase> productList = inv.getAllPurchases();
                // The wrapped listener receives the original result and the whole inventory, not
                // just the purchase list.
                if (DataCheck.validCollection(productList)) {
                    LogUtils.i("current account exist inventory count: " + productList.size());
                    inventoryFinishedListener.onQueryInventoryFinished(result,inv);
                }else {
                    LogUtils.i("current account noExist inventory ");
                }
            }
        };
    }

    /**
     * Convenience overload whose listener only logs whether each consumption succeeded.
     */
    public static void consumePaymentPurchase(IabHelper iabHelper, Purchase purchase){
        consumePaymentPurchase(iabHelper, purchase, new IabHelper.OnConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(Purchase purchase, IabResult result) {
                if (result.isSuccess()) {
                    LogUtils.d("Consumption successful. Provisioning." + purchase.getOriginalJson());
                } else {
                    LogUtils.d("Error while consuming: " + result);
                }
            }
        });
    }

    /**
     * The purchase goes through DataCheck.executeIfDataNoNull before consumeAsync is called with
     * the caller's listener.
     */
    public static void consumePaymentPurchase(final IabHelper iabHelper, final Purchase purchase, final IabHelper.OnConsumeFinishedListener listener){
        DataCheck.executeIfDataNoNull(purchase, new DataCheck.IExecuteCallback<Purchase>() {
            @Override
            public void execute(Purchase data) throws Exception {
                iabHelper.consumeAsync(data, listener);
            }
        });
    }

    public static void consumePaymentListPurchase(final IabHelper iabHelper, final List<Purchase> pPurchaseList){
        DataCheck.executeIfDataNoNull(pPurchaseList, new DataCheck.IExecuteCallback<List<Purchase>>() {
            @Override
            public void execute(List<Purchase> data) throws Exception {
                // Consumes the whole list in one async call, with one combined callback for every
                // item.
                iabHelper.consumeAsync(data, new IabHelper.OnConsumeMultiFinishedListener() {
                    @Override
                    public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {

                        // Outcomes are paired by index: results.get(i) is the outcome for
                        // purchases.get(i).
                        for(int i = 0; i < purchases.size(); i++){
                            IabResult result = results.get(i);
                            Purchase purchase = purchases.get(i);
                            if (result.isSuccess()) {
                                LogUtils.d("Consumption successful. Provisioning." + purchase.getOriginalJson());
                            } else {
                                LogUtils.d("Error while consuming: " + result);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends the developer payload as the order id, together with the Play signature and the
     * original purchase JSON, to HttpManager.verifyOrder.
     */
    public static void verifyOrder(Purchase purchase, VerifyCallback mCallback){
        getReceiptData(purchase);
        HttpManager.verifyOrder(purchase.getDeveloperPayload(), purchase.getSignature(), purchase.getOriginalJson(), mCallback);
    }

    /**
     * Only orderId, signature and data are passed on to HttpManager.verifyOrder.
     */
    public static void verifyOrder(String orderId, String transactionId, String signature, String data,InnerCallback mCallback){
        HttpManager.verifyOrder(orderId, signature, data, mCallback);
    }

    private static JSONObject getReceiptData(final Purchase purchase){
        return getReceiptData(purchase.getOrderId(), purchase.getSignature(), purchase.getOriginalJson());
    }

    /**
     * Builds a JSON object with transactionId, signature and data keys, and hands a fresh empty
     * JSONObject to DataCheck.getDataTryCatch as the value to use if the build throws.
     */
    private static JSONObject getReceiptData(final String transactionId, final String signature,final String data){
        return DataCheck.getDataTryCatch(new DataCheck.IAssignCallback<JSONObject>() {
            @Override
            public JSONObject assignValue() throws Exception {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("transactionId",transactionId);
                jsonObject.put("signature",signature);
                jsonObject.put("data",data);
                return jsonObject;
            }
        },new JSONObject());
    }

    /**
     * Returns a fixed channel label for this payment path.
     */
    public static String getGoldFlow(){
        return "GooglePlay";
    }

}
