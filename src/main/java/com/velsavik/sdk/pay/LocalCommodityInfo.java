/*
 * Caches each SKU's price amount and currency code in a private SharedPreferences table, under
 * keys formed from the SKU id plus a suffix, and reads them back by SKU id.
 */
package com.velsavik.sdk.pay;

import android.content.Context;
import android.content.SharedPreferences;

import com.velsavik.sdk.entity.GoatPayEntity;

public class LocalCommodityInfo {

    private final static String LOCAL_COMMODITY = "LOCAL_COMMODITY_TABLE";
    private final static String AMOUNT_SUFFIX = "-AMOUNT";
    private final static String CURRENCY_SUFFIX = "-CURRENCY";

    public void saveCommodityInfo(Context context,GoatPayEntity productDetail){
        SharedPreferences spf = context.getSharedPreferences(LOCAL_COMMODITY, Context.MODE_PRIVATE);
        // The amount is stored as text, so an amount of 4.99 for SKU "gem1" becomes "4.99" under
        // the key "gem1-AMOUNT"; apply() writes to disk asynchronously.
        spf.edit().putString(productDetail.getSkuId()+AMOUNT_SUFFIX, String.valueOf(productDetail.getAmount()))
                .putString(productDetail.getSkuId()+CURRENCY_SUFFIX, productDetail.getCurrency())
                .apply();
    }

    public double getAmountBySkuId(Context context,String skuId){
        SharedPreferences spf = context.getSharedPreferences(LOCAL_COMMODITY, Context.MODE_PRIVATE);
        double amount = 0.0;
        try {
            // A SKU that was never saved yields "", which fails to parse, so the caught exception
            // leaves the result at 0.0.
            amount = Double.parseDouble(spf.getString(skuId+AMOUNT_SUFFIX,""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return amount;
    }
    public String getCurrencyBySkuId(Context context,String skuId){
        SharedPreferences spf = context.getSharedPreferences(LOCAL_COMMODITY, Context.MODE_PRIVATE);
        // Returns an empty string when no currency was saved for this SKU.
        return spf.getString(skuId+CURRENCY_SUFFIX,"");
    }

}
