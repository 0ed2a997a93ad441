package com.velsavik.adsdk.interfaces;

import android.app.Activity;

import com.velsavik.adsdk.entity.GoatAdRequest;

/**
 * Both steps report through listeners rather than return values. Display is meant to follow a load
 * made with the same request.
 */
public interface IAdLoadBehavior {
    /**
     * 广告加载接口。该方法需要和广告展示函数配合使用。
     * @param activity 当前Activity
     * @param goatAdRequest 加载广告参数
     * @param listener 加载广告结果回调
     */
    void loadRewardAd(Activity activity, GoatAdRequest goatAdRequest, GoatAdLoadListener listener);

    /**
     * 广告展示接口。
     * @param activity 当前Activity
     */
    void displayRewardAd(Activity activity, GoatAdRequest goatAdRequest, GoatAdDisplayListener listener);
}
