/*
 * Second step of the reset. It reads the e-mailed code and a new password, checks that both are
 * non-empty, and sends them to GoatInternal.resetPassword with the account carried over from step
 * one. Success calls ViewManager.goBack twice; failure leaves the screen as it is.
 */
package com.velsavik.sdk.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velsavik.adsdk.utils.ResUtils;
import com.velsavik.sdk.callback.GoatResetPasswordCallback;
import com.velsavik.sdk.internal.GoatInternal;

/**
 * Forgotten password, step two: the e-mailed code and a new password. On success the player is
 * back on the login screen to log in with the new password.
 */
class ResetPassword2ViewHandler extends ViewHandlerAdapter {

    /**
     * The address from step one; it is neither shown nor editable here, so correcting it means
     * going back to step one.
     */
    private String account;

    ResetPassword2ViewHandler(String account) {
        this.account = account;
    }

    @Override
    public int titleId() {
        return ResUtils.getStringId(GoatInternal.instance().getContext(), "goat_title_reset");
    }

    @Override
    public String layoutName() {
        return "goat_view_reset_two";
    }

    @Override
    public boolean showClose() {
        return false;
    }

    @Override
    public void attach(View view) {
        super.attach(view);
        final EditText code = findViewById(view, "goat_reset_code");
        final EditText password = findViewById(view, "goat_reset_password");
        findViewById(view, "goat_reset_submit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is trimmed but the password is not.
                String captcha = code.getText().toString().trim();
                String pwd = password.getText().toString();
                // Only emptiness is checked: a missing code gives goat_msg_code_empty and a
                // missing password gives goat_msg_password_empty.
                if (refused(TextUtils.isEmpty(captcha) ? "goat_msg_code_empty" : null,
                        TextUtils.isEmpty(pwd) ? "goat_msg_password_empty" : null)) {
                    return;
                }
                // The arguments go as account, new password, code.
                GoatInternal.instance().resetPassword(account, pwd, captcha, new GoatResetPasswordCallback() {
                    @Override
                    public void onSuccess(String detail) {
                        // past step one to the screen that opened it
                        ViewManager.goBack();
                        // Without this second call the player would be left on step one and not on
                        // the screen that opened it.
                        ViewManager.goBack();
                    }

                    @Override
                    public void onFailure(int errCode, String errDesc) {
                    }
                });
            }
        });
    }
}
