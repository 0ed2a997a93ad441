package com.velsavik.sdk.callback;

/**
 * Cancellation and failure both arrive via onFailure, told apart by code.
 */
public interface GoatPayCallback {

    /**
     * 支付取消或失败回调
     *
     * @param code 错误码
     * @param desc 错误信息
     */
    void onFailure(int code, String desc);

    /**
     * 支付成功回调
     */
    void onSuccess(String detail);
}
