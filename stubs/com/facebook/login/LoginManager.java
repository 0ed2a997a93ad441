/*
 * Stand-in for the Facebook Android SDK's LoginManager. Its login screen signs the device's
 * account in at once: the result carries the account's user id and a token made from that id and
 * the time of the login, and arrives through the registered CallbackManager.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private CallbackManagerImpl callbackManager;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager manager, final FacebookCallback<LoginResult> callback) {
        callbackManager = (CallbackManagerImpl) manager;
        callbackManager.registerCallback(CallbackManagerImpl.LOGIN, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
                return;
            }
            AccessToken token = new AccessToken(data.getStringExtra("access_token"), data.getStringExtra("user_id"));
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (callbackManager == null) {
            return;
        }
        String userId = CallbackManagerImpl.userId(activity);
        String token = "EAA" + Long.toHexString(userId.hashCode() & 0xffffffffL) + Long.toHexString(System.currentTimeMillis());
        callbackManager.answer(CallbackManagerImpl.LOGIN,
                new Intent().putExtra("user_id", userId).putExtra("access_token", token));
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
