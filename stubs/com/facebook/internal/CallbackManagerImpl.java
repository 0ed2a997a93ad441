/*
 * Stand-in for the Facebook Android SDK's CallbackManagerImpl, and for the Facebook screens
 * (login, share, game request) whose results reach it. Those screens are not here: the stand-in's
 * screen answers at once, posting its result to the main thread as the activity result, for the
 * device's Facebook account, whose app-scoped user id is derived from the device id and the app.
 */
package com.facebook.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.CallbackManager;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class CallbackManagerImpl implements CallbackManager {
    public static final int LOGIN = 64206, SHARE = 64207, GAME_REQUEST = 64210;

    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        callback.onActivityResult(resultCode, data);
        return true;
    }

    /** The screen opened for requestCode returns RESULT_OK with data. */
    public void answer(int requestCode, Intent data) {
        new Handler(Looper.getMainLooper()).post(() -> onActivityResult(requestCode, Activity.RESULT_OK, data));
    }

    /** The device account's user id in this app: 16 digits from the device id and package name. */
    public static String userId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        UUID uuid = UUID.nameUUIDFromBytes((androidId + "/" + context.getPackageName()).getBytes(StandardCharsets.UTF_8));
        return String.valueOf(1_000_000_000_000_000L + Math.floorMod(uuid.getMostSignificantBits(), 9_000_000_000_000_000L));
    }
}
