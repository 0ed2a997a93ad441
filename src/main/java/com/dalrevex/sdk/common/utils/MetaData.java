package com.dalrevex.sdk.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dalrevex.sdk.Logger;

/**
 * The application's manifest meta-data. aapt stores numbers and booleans as such, so every value
 * is read back as text; an absent key gives null.
 */
public class MetaData {
    private static MetaData instance;
    private final Bundle bundle;

    private MetaData(Context context) {
        Bundle b = null;
        try {
            b = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.print("MetaData", e);
        }
        bundle = b == null ? new Bundle() : b;
    }

    public static synchronized MetaData getInstance(Context context) {
        if (instance == null) {
            instance = new MetaData(context.getApplicationContext());
        }
        return instance;
    }

    public String getValue(String key) {
        Object value = bundle.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * The numeric game id, the same one the GOAT SDK reads.
     */
    public String getGameId() {
        return getValue("GOAT_GAME_ID");
    }

    public boolean isSandbox() {
        return "true".equalsIgnoreCase(getValue("UNION_SANDBOX"));
    }
}
