/*
 * The first of two e-mail binding screens. On send, it checks the typed address and asks
 * GoatInternal to e-mail a code; on success, it opens step two with the same address.
 */
package com.velsavik.sdk.view;

import android.view.View;
import android.widget.EditText;

import com.velsavik.adsdk.utils.ResUtils;
import com.velsavik.sdk.callback.GoatSendEmailCallback;
import com.velsavik.sdk.internal.GoatInternal;

/**
 * Binding an e-mail, step one: a code is e-mailed to the address.
 */
class BindEmailStepOneViewHandler extends ViewHandlerAdapter {

    @Override
    public int titleId() {
        return ResUtils.getStringId(GoatInternal.instance().getContext(), "goat_title_bind_email");
    }

    @Override
    public String layoutName() {
        return "goat_view_bind_email_one";
    }

    @Override
    public void attach(View view) {
        super.attach(view);
        final EditText email = findViewById(view, "goat_bind_email");
        findViewById(view, "goat_bind_send").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so spaces around the address neither fail the check nor reach the
                // server or step two.
                final String account = email.getText().toString().trim();
                // No request goes out when refused returns true for this address.
                if (refused(emailRefusal(account))) {
                    return;
                }
                GoatInternal.instance().sendEmail(account, new GoatSendEmailCallback() {
                    @Override
                    public void onSuccess(String detail) {
                        // Step two sends this address together with the code and password.
                        ViewManager.showBindStepTwo(account);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                    }
                });
            }
        });
    }
}
