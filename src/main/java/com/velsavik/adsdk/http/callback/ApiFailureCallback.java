package com.velsavik.adsdk.http.callback;

/**
 * Checked before ApiCallback, so it wins when a callback implements both.
 */
public interface ApiFailureCallback<T> extends ApiBasicCallback<T> {
    /**
     * 请求失败处理
     * 用户可以根据code自行处理
     *
     * @param code  错误码
     * @param message   错误内容
     */
    void onFailure(int code, String message);
}
