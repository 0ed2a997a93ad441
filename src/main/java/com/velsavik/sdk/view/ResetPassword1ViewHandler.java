/*
 * First step of the password reset. It prefills the e-mail field with the address given to the
 * constructor, checks the field when send is pressed, and asks GoatInternal to mail a code. Only a
 * successful send moves on, to step two, carrying the checked address.
 */
package com.velsavik.sdk.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velsavik.adsdk.utils.ResUtils;
import com.velsavik.sdk.callback.GoatSendEmailCallback;
import com.velsavik.sdk.internal.GoatInternal;

/**
 * Forgotten password, step one: a code is e-mailed to the account's address.
 */
class ResetPassword1ViewHandler extends ViewHandlerAdapter {

    /**
     * The address used to prefill the field; the login screen passes it unchecked, so it may be
     * empty or not a valid e-mail.
     */
    private String email;

    ResetPassword1ViewHandler(String email) {
        this.email = email;
    }

    @Override
    public int titleId() {
        return ResUtils.getStringId(GoatInternal.instance().getContext(), "goat_title_reset");
    }

    @Override
    public String layoutName() {
        return "goat_view_reset_one";
    }

    @Override
    public boolean showClose() {
        return false;
    }

    @Override
    public void attach(View view) {
        super.attach(view);
        final EditText account = findViewById(view, "goat_reset_email");
        // Only an empty field is filled, so text already typed is kept when attach runs again.
        if (TextUtils.isEmpty(account.getText())) {
            account.setText(email);
        }
        findViewById(view, "goat_reset_send").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed and checked here; step two receives this value, not the field.
                final String address = account.getText().toString().trim();
                if (refused(emailRefusal(address))) {
                    return;
                }
                GoatInternal.instance().sendEmail(address, new GoatSendEmailCallback() {
                    @Override
                    public void onSuccess(String detail) {
                        // Step two receives the address the code was sent to and keeps it as the
                        // account to reset.
                        ViewManager.showResetStepTwo(address);
                    }

                    // A failed send keeps the player on this step with nothing changed.
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                    }
                });
            }
        });
    }
}
