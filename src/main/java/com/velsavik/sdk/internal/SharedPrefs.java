/*
 * Wraps one private preferences file behind typed readers and writers. Each with() builds a new
 * wrapper, but Android returns the same SharedPreferences object for the same file name, so every
 * wrapper sees the same data. Readers return the given default when the key is absent.
 */
package com.velsavik.sdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences file. The *ForResult writers commit synchronously and report
 * success; the plain writers apply in the background (the callers' fallback).
 */
public class SharedPrefs {
    private static final String FILE_NAME = "goat_sdk_prefs";
    private final SharedPreferences prefs;

    private SharedPrefs(Context context) {
        prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPrefs with(Context context) {
        return new SharedPrefs(context);
    }

    /**
     * A key stored under another type makes getString throw ClassCastException.
     */
    public String read(String key, String def) {
        return prefs.getString(key, def);
    }

    public String read(String key) {
        // An absent key reads as the empty string.
        return read(key, "");
    }

    public int readInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public boolean readBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public boolean writeForResult(String key, String value) {
        // commit blocks the caller until the disk write ends and returns false if it fails.
        return prefs.edit().putString(key, value).commit();
    }

    public boolean writeForResult(String key, int value) {
        return prefs.edit().putInt(key, value).commit();
    }

    public boolean writeBooleanForResult(String key, boolean value) {
        return prefs.edit().putBoolean(key, value).commit();
    }

    public void write(String key, String value) {
        // apply returns at once: reads see the value immediately, but the disk write happens
        // later.
        prefs.edit().putString(key, value).apply();
    }

    public void writeInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void writeBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
