/*
 * Gates android.util.Log calls on the static threshold mDebuggable: a message is written only when
 * mDebuggable is at least its level number, from 1 for verbose to 5 for error. With the default of
 * 10 every level passes; setDebuggable(4) keeps only warn and error, and 0 silences everything.
 * Overloads without a tag log under the fixed tag "VelsaVik".
 */
package com.velsavik.adsdk.utils;

import android.util.Log;

public class LogUtils {

    private static final int LEVEL_VERBOSE = 1;
    private static final int LEVEL_DEBUG = 2;
    private static final int LEVEL_INFO = 3;
    private static final int LEVEL_WARN = 4;
    private static final int LEVEL_ERROR = 5;

    /**
     * Public and mutable, so it can be set directly as well as through setDebuggable; the default
     * of 10 is above every level.
     */
    public static int mDebuggable = 10;
    private static String mTag = "VelsaVik";

    private LogUtils() throws InstantiationException {
        // Throwing here stops even reflective instantiation; all members are static.
        throw new InstantiationException("This class is not created for instantiation");
    }

    public static void setDebuggable(int level) {
        mDebuggable = level;
    }

    public static void v(String msg) {
        if (mDebuggable >= LEVEL_VERBOSE) {
            Log.v(mTag, msg);
        }
    }

    public static void d(String msg) {
        if (mDebuggable >= LEVEL_DEBUG) {
            Log.d(mTag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (mDebuggable >= LEVEL_DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void i(String msg) {
        if (mDebuggable >= LEVEL_INFO) {
            Log.i(mTag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (mDebuggable >= LEVEL_INFO) {
            Log.i(tag, msg);
        }
    }

    public static void w(String msg) {
        if (mDebuggable >= LEVEL_WARN) {
            Log.w(mTag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (mDebuggable >= LEVEL_WARN) {
            Log.w(tag, msg);
        }
    }

    public static void w(Throwable tr) {
        if (mDebuggable >= LEVEL_WARN) {
            // The empty message leaves only the throwable's stack trace in the log.
            Log.w(mTag, "", tr);
        }
    }

    public static void w(String msg, Throwable tr) {
        // A null message suppresses the whole entry, throwable included.
        if (mDebuggable >= LEVEL_WARN && null != msg) {
            Log.w(mTag, msg, tr);
        }
    }

    public static void e(String msg) {
        if (mDebuggable >= LEVEL_ERROR) {
            Log.e(mTag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (mDebuggable >= LEVEL_ERROR) {
            Log.e(tag, msg);
        }
    }

    public static void e(Throwable tr) {
        if (mDebuggable >= LEVEL_ERROR) {
            Log.e(mTag, "", tr);
        }
    }

    public static void e(String msg, Throwable tr) {
        // As with the warn form, a null message drops the entry, so calls passing an exception's
        // null getMessage() log nothing.
        if (mDebuggable >= LEVEL_ERROR && null != msg) {
            Log.e(mTag, msg, tr);
        }
    }

}
