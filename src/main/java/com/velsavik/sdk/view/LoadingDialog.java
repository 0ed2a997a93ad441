/*
 * Wraps the goat_dialog_loading layout in a title-less dialog that the player cannot cancel, with
 * one line of text that showTips fills before showing it.
 */
package com.velsavik.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import com.velsavik.adsdk.utils.ResUtils;

/**
 * A spinner with an optional line of text, shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    private TextView tips;

    public LoadingDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither back nor an outside tap closes it, so it stays up until code dismisses it.
        setCancelable(false);
        setContentView(ResUtils.getLayout(activity, "goat_dialog_loading"));
        tips = findViewById(ResUtils.getId(activity, "goat_loading_tips"));
    }

    /**
     * The text is set before show, so the dialog opens with it already in place; a call while it
     * is showing only replaces the text.
     */
    public void showTips(String text) {
        tips.setText(text);
        show();
    }
}
