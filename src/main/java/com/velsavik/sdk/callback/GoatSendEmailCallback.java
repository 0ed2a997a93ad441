/*
 * Reports success with a detail string, or failure with an error code and message.
 */
package com.velsavik.sdk.callback;

public interface GoatSendEmailCallback {
    void onSuccess(String detail);

    void onFailure(int errorCode, String errorMsg);
}
