/*
 * Handles replies to email login, visitor login and token refresh, and reports them to login
 * listeners. The base class tracks the success or failure event first. The reply is then parsed
 * and the stored login type is updated. A refused refresh clears the token; for a visitor it then
 * starts a fresh visitor login with a new instance of this callback instead of reporting an error.
 */
package com.velsavik.sdk.http.callback;

import com.velsavik.sdk.entity.GoatUserEntity;
import com.velsavik.sdk.http.HttpCommands;
import com.velsavik.sdk.http.HttpManager;
import com.velsavik.sdk.internal.CallbackManager;
import com.velsavik.sdk.internal.GoatAdjustHelper;
import com.velsavik.sdk.internal.GoatDataHelper;
import com.velsavik.sdk.internal.GoatInternal;
import com.velsavik.sdk.internal.TrackEventManager;
import com.velsavik.adsdk.utils.LogUtils;

import org.json.JSONObject;

/**
 * Login server callback
 */
public class AccountLoginCallback extends BaseLoginCallback implements InnerCallback {

    @Override
    public void onResponse(int requestType, JSONObject response) {
        // Runs first, so the login success or failure event is tracked before any listener hears
        // the result.
        super.onResponse(requestType, response);
        int errCode = response.optInt("errCode", -1);
        String message = response.optString("message", "");
        JSONObject data = response.optJSONObject("data");
        GoatUserEntity userEntity = GoatDataHelper.instance().saveUserInfo(data);

        // Registration is tracked only for a successful visitor login, never for email login or a
        // token refresh.
        if (errCode == 0 && requestType == HttpCommands.HTTP_VISITOR_LOGIN) {
            TrackEventManager.getInstance().trackEventRegistration(GoatInternal.instance().getContext());
        }

        // a refused login keeps the stored type
        if (errCode == 0 && requestType == HttpCommands.HTTP_LOGIN) {
            GoatDataHelper.instance().saveLocalLoginType("email");
        } else if (errCode == 0 && requestType == HttpCommands.HTTP_VISITOR_LOGIN) {
            GoatDataHelper.instance().saveLocalLoginType("visitor");
        }

        // A refresh refused by the server (any code other than 0 and the -1 fallback for a missing
        // errCode) ends here. A refresh reply without errCode falls through to the generic error
        // report below.
        if (requestType == HttpCommands.HTTP_TOKEN_REFRESH && errCode != 0 && errCode != -1) {
            LogUtils.e("removeToken");
            GoatDataHelper.instance().removeToken();
            final String userType = GoatDataHelper.instance().getUserType();
            if ("visitor".equalsIgnoreCase(userType)) {
                HttpManager.visitorLogin(new AccountLoginCallback());
            } else {
                CallbackManager.getInstance().dispatchLoginError(errCode, message);
            }
            return;
        }

        if (errCode != 0 || userEntity == null) {
            CallbackManager.getInstance().dispatchLoginError(errCode, message);
        } else {
            // Identification user ID
            GoatAdjustHelper.instance().addSessionParameterUserId();
            CallbackManager.getInstance().dispatchLogin(userEntity);
        }
    }

    @Override
    public void onError(int requestType, String errorInfo) {
        super.onError(requestType, errorInfo);
        CallbackManager.getInstance().dispatchLoginError(-1, errorInfo);
    }

}
