/*
 * Reports success with a channel string, or failure with an error code and description.
 */
package com.velsavik.sdk.callback;

public interface GoatShareCallback {
    void onSuccess(String channel);

    void onFailure(int errCode, String errDesc);
}
