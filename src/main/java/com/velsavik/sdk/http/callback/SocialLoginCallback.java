/*
 * Reports a social login reply to login listeners. It does not extend the shared login base, so no
 * login event is tracked and no owned purchase is consumed. Success needs errCode 0 and a user
 * entity; the user ID is then added to the tracking session before listeners hear of the login.
 */
package com.velsavik.sdk.http.callback;

import com.velsavik.sdk.entity.GoatUserEntity;
import com.velsavik.sdk.internal.CallbackManager;
import com.velsavik.sdk.internal.GoatAdjustHelper;
import com.velsavik.sdk.internal.GoatDataHelper;

import org.json.JSONObject;

public class SocialLoginCallback implements InnerCallback {

    @Override
    public void onResponse(int requestType, JSONObject response) {
        int errCode = response.optInt("errCode", -1);
        String message = response.optString("message", "");
        JSONObject data = response.optJSONObject("data");
        GoatUserEntity userEntity = GoatDataHelper.instance().saveUserInfo(data);
        if (errCode == 0 && userEntity != null) {
            // Identification user ID
            GoatAdjustHelper.instance().addSessionParameterUserId();
            CallbackManager.getInstance().dispatchLogin(userEntity);
        } else {
            CallbackManager.getInstance().dispatchLoginError(errCode, message);
        }
    }

    @Override
    public void onError(int requestType, String errorInfo) {
        CallbackManager.getInstance().dispatchLoginError(-1, errorInfo);
    }

}
