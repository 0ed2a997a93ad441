package com.dalrevex.sdk.common.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.velsavik.adsdk.bussiness.DeviceUuidHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Device values by index, filled by init (UnionSDK.initSDK). HUAWEI_OAID and HUAWEI_ODID are the
 * ids Huawei's mobile services give; this build has no such services, so they read "" like any
 * value not known yet.
 */
public class Device {
    /** The install's device id, the same one the GOAT SDK sends. */
    public static final int DEVICE_ID = 2;
    public static final int HUAWEI_OAID = 3;
    public static final int ANDROID_ID = 4;
    /** JSON of brand, model, os version and api level. */
    public static final int DEVICE_EXTRA = 5;
    /** The language requests carry: the system's until UnionSDK.setLanguage sets the game's. */
    public static final int LANGUAGE = 7;
    public static final int HUAWEI_ODID = 8;

    private static final String[] values = new String[9];
    private static boolean languageSet;

    public static void init(Context context) {
        values[DEVICE_ID] = String.valueOf(DeviceUuidHelper.getInstance().getUuid(context));
        values[ANDROID_ID] = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        JSONObject extra = new JSONObject();
        try {
            extra.put("brand", Build.BRAND);
            extra.put("model", Build.MODEL);
            extra.put("os_version", Build.VERSION.RELEASE);
            extra.put("api_level", Build.VERSION.SDK_INT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        values[DEVICE_EXTRA] = extra.toString();
        if (!languageSet) {
            values[LANGUAGE] = Locale.getDefault().getLanguage();
        }
    }

    public static void setLanguage(String language) {
        languageSet = true;
        values[LANGUAGE] = language;
    }

    public static String get(int index) {
        String value = index >= 0 && index < values.length ? values[index] : null;
        return value == null ? "" : value;
    }
}
