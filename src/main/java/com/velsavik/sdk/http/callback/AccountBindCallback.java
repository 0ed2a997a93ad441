/*
 * Turns the server's account-bind reply into bind listener calls. A reply counts as success only
 * when errCode is 0 and the data object yields a user entity. On success, bind listeners are told,
 * the stored login type becomes email and a bind event is tracked.
 */
package com.velsavik.sdk.http.callback;

import com.velsavik.sdk.entity.GoatUserEntity;
import com.velsavik.sdk.internal.CallbackManager;
import com.velsavik.sdk.internal.GoatAdjustHelper;
import com.velsavik.sdk.internal.GoatDataHelper;
import com.velsavik.sdk.internal.GoatInternal;

import org.json.JSONObject;

/**
 * Binding Account callback
 */
public class AccountBindCallback extends BaseCallback {

    /**
     * Replaces BaseCallback's handling entirely, so neither the init branch nor the password
     * branch runs for this callback.
     */
    @Override
    public void onResponse(int requestType, JSONObject response) {
        int errCode = response.optInt("errCode", -1);
        String message = response.optString("message", "");
        JSONObject data = response.optJSONObject("data");
        GoatUserEntity userEntity = GoatDataHelper.instance().saveUserInfo(data);
        if (errCode == 0 && userEntity != null) {
            CallbackManager.getInstance().dispatchBind(userEntity);
            GoatDataHelper.instance().saveLocalLoginType("email");
            GoatAdjustHelper.instance().adjustEventTracking(GoatInternal.instance().getContext(), "sdk_bind_email");
        } else {
            CallbackManager.getInstance().dispatchBindError(errCode, message);
        }
    }

    @Override
    public void onError(int requestType, String errorInfo) {
        CallbackManager.getInstance().dispatchBindError(-1, errorInfo);
    }

}
