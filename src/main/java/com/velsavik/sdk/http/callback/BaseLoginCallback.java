/*
 * Shared first step for login replies: it reports a login success or failure event and, on
 * success, asks the payment helper to consume owned purchases. onError does nothing, so subclasses
 * must report transport failures themselves.
 */
package com.velsavik.sdk.http.callback;

import com.velsavik.sdk.internal.GoatAdjustHelper;
import com.velsavik.sdk.internal.GoatInternal;
import com.velsavik.sdk.pay.GooglePayInvoke;

import org.json.JSONObject;

public abstract class BaseLoginCallback implements InnerCallback {


    @Override
    public void onResponse(int requestType, JSONObject response) {
        int errCode = response.optInt("errCode", -1);
        if (errCode == 0) {
            GooglePayInvoke.getInstance().consumeOwnedPurchase();
            GoatAdjustHelper.instance().adjustEventTracking(GoatInternal.instance().getContext(), "sdk_login_success");
        } else {
            GoatAdjustHelper.instance().adjustEventTracking(GoatInternal.instance().getContext(), "sdk_login_failure");
        }
    }

    @Override
    public void onError(int requestType, String errorInfo) {

    }

}
