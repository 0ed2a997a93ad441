/*
 * Loads the manifest meta-data bundle on the first getter call, through GoatInternal's context, so
 * GoatInternal needs its context before any getter runs. If that lookup fails, the exception is
 * logged and the next getter tries again. The debug switch and the Firebase token live only in
 * memory.
 */
package com.velsavik.sdk.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The game's settings, read once from the application meta-data of the manifest (GOAT_GAME_ID,
 * GOAT_GAME_KEY, GOAT_PLATFORM, GOAT_PAY_CHANNEL, GOAT_DEBUG, GOAT_DOMAIN_GO). setDebug overrides
 * GOAT_DEBUG. An absent key reads as "" (false for the switches).
 */
public class VelsaVikConfig {
    /**
     * Stays null after a failed lookup, so the next read retries.
     */
    private Bundle metaData;
    /**
     * Boxed so that null can mean no override, and GOAT_DEBUG is then read.
     */
    private Boolean debug;
    private String goatFireBaseToken;

    private static class Holder {
        private static final VelsaVikConfig instance = new VelsaVikConfig();
    }

    public static VelsaVikConfig getInstance() {
        return Holder.instance;
    }

    private String read(String key) {
        if (metaData == null) {
            try {
                // A null context throws NullPointerException, which the catch below swallows.
                Context context = GoatInternal.instance().getContext();
                metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Object value = metaData == null ? null : metaData.get(key);
        // String.valueOf turns typed meta-data into text: an integer 1234 becomes "1234", and a
        // boolean true becomes "true".
        return value == null ? "" : String.valueOf(value);
    }

    public String getGameId() {
        return read("GOAT_GAME_ID");
    }

    public String getGameKey() {
        return read("GOAT_GAME_KEY");
    }

    public String getPlatform() {
        return read("GOAT_PLATFORM");
    }

    public String getPayChannel() {
        return read("GOAT_PAY_CHANNEL");
    }

    public boolean isDebug() {
        // parseBoolean is true only for "true", ignoring case; "" or "1" give false.
        return debug != null ? debug : Boolean.parseBoolean(read("GOAT_DEBUG"));
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDomainGo() {
        return Boolean.parseBoolean(read("GOAT_DOMAIN_GO"));
    }

    public String getGoatFireBaseToken() {
        return goatFireBaseToken;
    }

    public void setGoatFireBaseToken(String token) {
        this.goatFireBaseToken = token;
    }
}
