package com.velsavik.sdk.internal;

import android.text.TextUtils;

import com.velsavik.sdk.http.HttpManager;
import com.velsavik.sdk.http.callback.InnerCallback;

import org.json.JSONObject;

/**
 * Tells the server once per install which user this device's Adjust id belongs to. The id itself
 * travels in the adjustId header, so nothing is sent before Adjust has one.
 */
public class UploadAdjustIdTask {

    public static void uploadAdjustId(String userId) {
        if (GoatDataHelper.instance().isUpAdjustIDnew() || TextUtils.isEmpty(GoatDataHelper.instance().getAdjustID())) {
            return;
        }
        HttpManager.upAdjustIdNew(userId, new InnerCallback() {
            @Override
            public void onResponse(int requestType, JSONObject result) {
                if (result.optInt("errCode", -1) == 0) {
                    GoatDataHelper.instance().saveUpAdjustIDnew();
                }
            }

            @Override
            public void onError(int requestType, String errorInfo) {
            }
        });
    }
}
