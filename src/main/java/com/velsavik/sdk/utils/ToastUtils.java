package com.velsavik.sdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.velsavik.sdk.internal.GoatInternal;

/**
 * Shows a short toast with the SDK's context, on the main thread whatever thread calls. An empty
 * message (a server reply without one) shows nothing.
 */
public class ToastUtils {

    public static void toast(final String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GoatInternal.instance().getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
