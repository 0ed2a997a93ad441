/*
 * Reports a social bind reply to bind listeners. Unlike the account bind, a success changes no
 * stored login type and tracks no event. A zero errCode with no parsable user data still counts as
 * a failure and reaches listeners with code 0.
 */
package com.velsavik.sdk.http.callback;

import com.velsavik.sdk.entity.GoatUserEntity;
import com.velsavik.sdk.internal.CallbackManager;
import com.velsavik.sdk.internal.GoatDataHelper;

import org.json.JSONObject;

public class SocialBindCallback implements InnerCallback {

    @Override
    public void onResponse(int requestType, JSONObject response) {
        int errCode = response.optInt("errCode", -1);
        String message = response.optString("message", "");
        JSONObject data = response.optJSONObject("data");
        GoatUserEntity userEntity = GoatDataHelper.instance().saveUserInfo(data);
        if (errCode == 0 && userEntity != null) {
            CallbackManager.getInstance().dispatchBind(userEntity);
        } else {
            CallbackManager.getInstance().dispatchBindError(errCode, message);
        }
    }

    @Override
    public void onError(int requestType, String errorInfo) {
        CallbackManager.getInstance().dispatchBindError(-1, errorInfo);
    }

}
