package com.velsavik.sdk.callback;

import com.velsavik.sdk.pay.util.SkuDetails;

import java.util.HashMap;

/**
 * 商品详情查询回调
 */
public interface GoatSkuQueryResult {
    //查询详情成功
    void querySuccess(HashMap<String, SkuDetails> skuDetailsMap);

    //查询详情失败
    void queryDetailFail(String msg);
}
