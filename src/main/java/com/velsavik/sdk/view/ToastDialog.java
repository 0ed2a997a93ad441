/*
 * A title-less dialog with one line of text. showMsg fills it, shows it, and schedules a dismiss
 * two seconds later on a main-looper Handler; an outside tap closes it sooner.
 */
package com.velsavik.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.TextView;

import com.velsavik.adsdk.utils.ResUtils;

/**
 * A short message over the current screen that goes away by itself.
 */
public class ToastDialog extends Dialog {

    /**
     * How long, in milliseconds, the message stays before the scheduled dismiss.
     */
    private static final long DURATION = 2000;

    private TextView msg;

    public ToastDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(ResUtils.getLayout(activity, "goat_dialog_toast"));
        msg = findViewById(ResUtils.getId(activity, "goat_toast_msg"));
    }

    public void showMsg(String text) {
        msg.setText(text);
        show();
        // Each call schedules its own dismiss. A second message shown one second after the first
        // closes one second later, when the first message's timer fires.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, DURATION);
    }
}
