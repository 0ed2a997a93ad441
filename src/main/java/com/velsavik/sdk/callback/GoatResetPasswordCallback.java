/*
 * Reports success with a detail string, or failure with an error code and description.
 */
package com.velsavik.sdk.callback;

public interface GoatResetPasswordCallback {
    void onSuccess(String detail);

    void onFailure(int errCode, String errDesc);
}
