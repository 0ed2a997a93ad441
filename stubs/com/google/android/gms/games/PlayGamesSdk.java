/*
 * Stand-in for Google Play Games Services v2: its initialization. The stand-in's device has one
 * Play Games player, whose id is derived from the device (ANDROID_ID) and the app; the player is
 * signed in to the game once signIn has run (state kept in this process).
 */
package com.google.android.gms.games;

import android.content.Context;
import android.provider.Settings;

public class PlayGamesSdk {
    static Context context;
    static String playerId;
    static boolean signedIn;

    public static void initialize(Context context) {
        PlayGamesSdk.context = context.getApplicationContext();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        playerId = "g" + Long.toString((androidId + "|" + context.getPackageName()).hashCode() & 0xffffffffL);
    }
}
