package com.velsavik.adsdk.http.callback;

/**
 * Checked before ApiCallback, so it wins when a callback implements both.
 */
public interface ApiSuccessCallback<T> extends ApiBasicCallback<T> {
    /**
     * 请求成功处理
     * @param message 返回信息
     * @param data  返回内容
     */
    void onSuccess(String message, T data);
}
