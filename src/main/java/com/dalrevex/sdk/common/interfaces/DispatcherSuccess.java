package com.dalrevex.sdk.common.interfaces;

/**
 * Receives successes only; failures and errors sent to it are dropped.
 */
public interface DispatcherSuccess<T> extends Dispatcher<T> {
    void onSuccess(String message, T data);
}
