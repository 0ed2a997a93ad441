package com.dalrevex.sdk.common.interfaces;

public interface DispatcherCallback<T> extends Dispatcher<T> {
    void onSuccess(String message, T data);

    /**
     * The request was answered with an error code (the game service's errCode, or -1 on the
     * client side).
     */
    void onFailure(int code, String message);

    /**
     * The request did not get an answer that could be read (network, parsing).
     */
    void onError(Exception e);
}
