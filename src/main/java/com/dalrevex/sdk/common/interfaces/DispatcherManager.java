package com.dalrevex.sdk.common.interfaces;

/**
 * Hands a result to the method the dispatcher implements. A null dispatcher, or one that does not
 * take this kind of outcome, receives nothing.
 */
@SuppressWarnings("unchecked")
public class DispatcherManager {
    private static final DispatcherManager instance = new DispatcherManager();

    public static DispatcherManager getInstance() {
        return instance;
    }

    public <T> void onSuccess(Dispatcher<T> dispatcher, String message, T data) {
        if (dispatcher instanceof DispatcherSuccess) {
            ((DispatcherSuccess<T>) dispatcher).onSuccess(message, data);
        } else if (dispatcher instanceof DispatcherCallback) {
            ((DispatcherCallback<T>) dispatcher).onSuccess(message, data);
        }
    }

    public <T> void onFailure(Dispatcher<T> dispatcher, int code, String message) {
        if (dispatcher instanceof DispatcherCallback) {
            ((DispatcherCallback<T>) dispatcher).onFailure(code, message);
        }
    }

    public <T> void onError(Dispatcher<T> dispatcher, Exception e) {
        if (dispatcher instanceof DispatcherCallback) {
            ((DispatcherCallback<T>) dispatcher).onError(e);
        }
    }
}
