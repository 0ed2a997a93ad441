package com.velsavik.sdk.utils;

import android.content.Context;

import com.velsavik.adsdk.utils.LogUtils;
import com.velsavik.sdk.internal.VelsaVikConfig;

import java.io.File;
import java.io.IOException;

/**
 * In debug mode the app's log (its own logcat, SDK lines included) is also written to
 * goat_log.txt in the app's external files folder (the internal one when there is none), so a
 * tester can send it in. Started once per process.
 */
public class LogToFileUtils {
    private static Process logcat;

    public static synchronized void init(Context context) {
        if (logcat != null || !VelsaVikConfig.getInstance().isDebug()) {
            return;
        }
        File dir = context.getExternalFilesDir(null);
        File file = new File(dir != null ? dir : context.getFilesDir(), "goat_log.txt");
        try {
            logcat = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time", "-f", file.getAbsolutePath()});
        } catch (IOException e) {
            LogUtils.e("log to file is not available: " + e.getMessage());
        }
    }
}
