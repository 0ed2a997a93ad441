/*
 * Routes Play Games sign-in calls to the PlayGamesSignIn singleton, after init has logged this
 * module's version and initialized the Play Games SDK with the given context. checkLoginStatus and
 * signIn store the caller's callback on the shared singleton before starting, so each call
 * replaces the previous callback. requestServerSideAccess passes its callback straight through
 * with a null client, letting the singleton fetch one. The lifecycle hooks do nothing.
 */
package com.dalrevex.sdk.playgames;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.games.PlayGamesSdk;
import com.dalrevex.sdk.Logger;
import com.dalrevex.sdk.playgames.authentication.PlayGamesSignIn;

public class UnionPlayGames {
    public static final String TAG = "plugin-play-games";

    public static void init(Context context) {
        Logger.print("GT_VERSION", "com.dalrevex.sdk.playgames", "3.3.32", "SDK_VERSION");
        PlayGamesSdk.initialize(context);
    }

    public static void checkLoginStatus(Activity activity, String serverClientId, PlayGamesSignIn.SignInCallback signInCallback) {
        PlayGamesSignIn.getInstance().setSignInCallback(signInCallback);
        PlayGamesSignIn.getInstance().checkLoginStatus(activity, serverClientId);
    }

    public static void signIn(Activity activity, String serverClientId, PlayGamesSignIn.SignInCallback signInCallback) {
        PlayGamesSignIn.getInstance().setSignInCallback(signInCallback);
        PlayGamesSignIn.getInstance().signIn(activity, serverClientId);
    }

    public static void requestServerSideAccess(Activity activity, String serverClientId, PlayGamesSignIn.SignInCallback signInCallback) {
        PlayGamesSignIn.getInstance().requestServerSideAccess(activity, null, serverClientId, signInCallback);
    }

    public static void onCreate(Activity activity) {}

    public static void onDestroy(Activity activity) {}
}
