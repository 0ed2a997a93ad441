/*
 * Posts each toast to the main looper so it can be called from worker threads.
 */
package com.dalrevex.sdk.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a short toast from any thread.
 */
public class Toaster {
    public static void show(final Context context, final String message) {
        // The toast is built when the post runs, not at call time.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
