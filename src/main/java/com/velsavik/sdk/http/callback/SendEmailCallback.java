/*
 * Reports the verification-email request to send-email listeners. errCode 0 passes the server
 * message as the result; any other code, or a transport failure with code -1, goes to the error
 * path. The dispatcher shows a toast in both cases.
 */
package com.velsavik.sdk.http.callback;

import com.velsavik.sdk.internal.CallbackManager;

import org.json.JSONObject;

/**
 * Send Verification Code Password Callback
 */
public class SendEmailCallback extends BaseCallback {

    @Override
    public void onResponse(int requestType, JSONObject response) {
        int errCode = response.optInt("errCode", -1);
        String message = response.optString("message", "");
        if (errCode == 0) {
            CallbackManager.getInstance().dispatchSendEmail(message);
        } else {
            CallbackManager.getInstance().dispatchSendEmailError(errCode, message);
        }
    }

    @Override
    public void onError(int requestType, String errorInfo) {
        CallbackManager.getInstance().dispatchSendEmailError(-1, errorInfo);
    }

}
