package com.velsavik.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.velsavik.adsdk.utils.ResUtils;
import com.velsavik.sdk.internal.ActivityManager;

/**
 * The dialog that hosts one screen. A dialog needs an activity window, so an application context
 * is replaced by the current activity.
 */
public class MainDialog extends Dialog {

    public MainDialog(Context context) {
        super(context instanceof Activity ? context : ActivityManager.getInstance().getCurrentActivity());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
    }

    void jumpTo(ViewHandlerAdapter handler) {
        View view = LayoutInflater.from(getContext())
            .inflate(ResUtils.getLayout(getContext(), handler.layoutName()), null);
        view.addOnAttachStateChangeListener(handler);
        setContentView(view);
    }
}
