package com.dalrevex.sdk;

import android.util.Log;

/**
 * Debug log of the dalrevex code: the arguments joined by spaces on one line.
 */
public class Logger {
    private static final String TAG = "UnionSDK";

    public static void print(Object... args) {
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(arg instanceof Throwable ? Log.getStackTraceString((Throwable) arg) : String.valueOf(arg));
        }
        Log.d(TAG, sb.toString());
    }
}
