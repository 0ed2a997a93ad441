package com.velsavik.adsdk.http.callback;

/**
 * ResponseCallback uses these methods only where no matching single-method interface is
 * implemented.
 */
public interface ApiCallback<T> extends ApiBasicCallback<T> {
    /**
     * 请求成功处理
     * @param message 返回信息
     * @param data  返回内容
     */
    void onSuccess(String message, T data);

    /**
     * 请求失败处理
     * 用户可以根据code自行处理
     *
     * @param code  错误码
     * @param message   错误内容
     */
    void onFailure(int code, String message);

    /**
     * 请求失败处理
     * @param throwable 错误
     */
    void onError(Exception throwable);
}
