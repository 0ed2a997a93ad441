/*
 * Default reply handling that reacts only to the init request and the two password requests; any
 * other request type passes through with no effect. Subclasses that override onResponse replace
 * this handling rather than extend it unless they call super.
 */
package com.velsavik.sdk.http.callback;

import com.velsavik.sdk.http.HttpCommands;
import com.velsavik.sdk.internal.CallbackManager;
import com.velsavik.sdk.internal.GoatDataHelper;
import com.velsavik.sdk.internal.VelsaVikConfig;
import com.velsavik.sdk.utils.ToastUtils;

import org.json.JSONObject;

/**
 * Base callback
 */
public class BaseCallback implements InnerCallback {

    @Override
    public void onResponse(int requestType, JSONObject response) {
        // A reply without errCode reads as -1, so it is handled as a failure.
        int errCode = response.optInt("errCode", -1);
        String message = response.optString("message", "");
        JSONObject data = response.optJSONObject("data");
        switch (requestType) {
            case HttpCommands.HTTP_INIT:
                if (errCode == 0) {
                    // The init config is stored only on success; a failed init saves nothing here.
                    GoatDataHelper.instance().saveInitConfig(data);
                }
                // The debug toast shows on every init reply, whether or not the config was saved.
                if (VelsaVikConfig.getInstance().isDebug()) {
                    ToastUtils.toast("Currently for test environments.");
                }
                break;
            // Changing and resetting the password share the reset-password listeners. On success
            // the server message is passed as the result.
            case HttpCommands.HTTP_CHANG_PASSWORD:
            case HttpCommands.HTTP_RESET_PASSWORD:
                if (errCode == 0) {
                    // The dispatcher also shows this message as a toast.
                    CallbackManager.getInstance().dispatchResetPassword(message);
                } else {
                    CallbackManager.getInstance().dispatchResetPasswordError(errCode, message);
                }
                break;
        }
    }

    @Override
    public void onError(int requestType, String errorInfo) {
        // Only the two password requests report transport failures; other types drop them.
        switch (requestType) {
            case HttpCommands.HTTP_CHANG_PASSWORD:
            case HttpCommands.HTTP_RESET_PASSWORD:
                CallbackManager.getInstance().dispatchResetPasswordError(-1, errorInfo);
                break;
        }
    }

}
