package com.velsavik.sdk.internal;

import com.velsavik.sdk.http.HttpManager;
import com.velsavik.sdk.http.callback.InnerCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the install log once per install; the flag is set only when the server accepts it, so a
 * failed upload is retried at the next init.
 */
public class UploadInstallLogTask {

    public static void uploadInstallLog() {
        if (GoatDataHelper.instance().isInstallLog()) {
            return;
        }
        JSONObject install = new JSONObject();
        try {
            install.put("gameId", VelsaVikConfig.getInstance().getGameId());
            install.put("deviceId", GoatDataHelper.instance().getUUID());
            install.put("time", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpManager.upInstallLog(install, new InnerCallback() {
            @Override
            public void onResponse(int requestType, JSONObject result) {
                if (result.optInt("errCode", -1) == 0) {
                    GoatDataHelper.instance().saveInstallLogTag();
                }
            }

            @Override
            public void onError(int requestType, String errorInfo) {
            }
        });
    }
}
