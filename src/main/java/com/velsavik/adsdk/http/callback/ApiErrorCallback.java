package com.velsavik.adsdk.http.callback;

/**
 * Checked before ApiCallback, so it wins when a callback implements both.
 */
public interface ApiErrorCallback<T> extends ApiBasicCallback<T> {

    /**
     * 请求失败处理
     * @param throwable 错误
     */
    void onError(Exception throwable);
}
