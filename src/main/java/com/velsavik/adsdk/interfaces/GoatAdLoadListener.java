/*
 * Callbacks for the load stage of an ad: start, success, and failure.
 */
package com.velsavik.adsdk.interfaces;

public interface GoatAdLoadListener {
    /** 广告开始加载 */
    void onAdLoadStart();
    /** 广告加载成功 */
    void onAdLoadSuccess(String identify, String extra);
    /** 广告加载失败：失败原因 */
    void onAdLoadFail(String error);
}
