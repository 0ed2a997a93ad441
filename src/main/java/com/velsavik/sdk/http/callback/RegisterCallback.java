package com.velsavik.sdk.http.callback;

import com.velsavik.sdk.entity.GoatUserEntity;
import com.velsavik.sdk.internal.CallbackManager;
import com.velsavik.sdk.internal.GoatDataHelper;

import org.json.JSONObject;

/**
 * Registration result callback.
 */
public class RegisterCallback extends BaseCallback {

    @Override
    public void onResponse(int requestType, JSONObject response) {
        int errCode = response.optInt("errCode", -1);
        String message = response.optString("message", "");
        JSONObject data = response.optJSONObject("data");
        // User info is saved before errCode is checked. Success needs both errCode 0 and a
        // non-null entity.
        GoatUserEntity userEntity = GoatDataHelper.instance().saveUserInfo(data);
        if (errCode == 0 && userEntity != null) {
            CallbackManager.getInstance().dispatchRegister(userEntity);
        } else {
            CallbackManager.getInstance().dispatchRegisterError(errCode, message);
        }
    }

    @Override
    public void onError(int requestType, String errorInfo) {
        // BaseCallback reacts only to the two password requests, so for other types the failure
        // reaches no register listener.
        super.onError(requestType, errorInfo);
    }
}
