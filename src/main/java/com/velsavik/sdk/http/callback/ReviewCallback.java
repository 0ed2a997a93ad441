/*
 * Listener reporting a review outcome: success, or an error message.
 */
package com.velsavik.sdk.http.callback;

public interface ReviewCallback {
    void onSuccess();
    void onError(String errorInfo);
}
