/*
 * Eagerly created singleton whose only job is to return the current activity as tracked by
 * LifecycleCallback.INIT.
 */
package com.velsavik.sdk.internal;

import android.app.Activity;

public final class ActivityManager {
    private static ActivityManager sInstance = new ActivityManager();

    private ActivityManager() {

    }

    public static ActivityManager getInstance() {
        return  sInstance;
    }

    public Activity getCurrentActivity() {
        return LifecycleCallback.INIT.getCurrentActivity();
    }

}
