package com.dalrevex.sdk.auth;

import android.content.Context;

import com.dalrevex.sdk.bean.UnionUser;

/**
 * The signed-in user. UnionSDK sets it after every sign-in, switch and bind, and clears it (null)
 * when the session ends; its token authorizes the dalrevex requests.
 */
public class AuthManager {
    private static UnionUser loginUser;

    public static UnionUser currentLoginUser(Context context) {
        return loginUser;
    }

    public static void setLoginUser(UnionUser user) {
        loginUser = user;
    }
}
