/*
 * Stand-in for Google Play Games Services v2: sign-in and server auth codes, answered with real
 * Play services Tasks. Before PlayGamesSdk.initialize every call fails (DEVELOPER_ERROR). signIn
 * signs the device's player in (the stand-in's player always accepts). A server auth code is given
 * only to a signed-in player and a non-empty server client id; it is one-time text of the form
 * "pgs.<playerId>.<nonce>", so the game service stand-in can tell whose code it is.
 */
package com.google.android.gms.games;

import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public class GamesSignInClient {
    private static final SecureRandom random = new SecureRandom();

    public Task<AuthenticationResult> isAuthenticated() {
        if (PlayGamesSdk.context == null) return notInitialized();
        return Tasks.forResult(new AuthenticationResult(PlayGamesSdk.signedIn));
    }

    public Task<AuthenticationResult> signIn() {
        if (PlayGamesSdk.context == null) return notInitialized();
        PlayGamesSdk.signedIn = true;
        return Tasks.forResult(new AuthenticationResult(true));
    }

    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        if (PlayGamesSdk.context == null) return notInitialized();
        if (!PlayGamesSdk.signedIn) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED, "the player is not signed in")));
        }
        if (TextUtils.isEmpty(serverClientId)) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR, "a server client id is required")));
        }
        return Tasks.forResult("pgs." + PlayGamesSdk.playerId + "." + Long.toHexString(random.nextLong()));
    }

    private static <T> Task<T> notInitialized() {
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR, "PlayGamesSdk.initialize was not called")));
    }
}
