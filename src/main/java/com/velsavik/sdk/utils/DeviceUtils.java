/*
 * Reads device facts straight from the platform on each call, with no caching: the Android ID, the
 * default locale's language, and the Build model and release strings.
 */
package com.velsavik.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;

public class DeviceUtils {

    /**
     * "" when the device reports none.
     */
    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * The language code of the device's locale, e.g. "en".
     */
    public static String getSystemLanguage() {
        // Reads the default Locale on every call, so the result follows any change to the default.
        return Locale.getDefault().getLanguage();
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
