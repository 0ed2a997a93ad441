package com.velsavik.sdk.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velsavik.adsdk.utils.ResUtils;
import com.velsavik.sdk.http.HttpManager;
import com.velsavik.sdk.http.callback.AccountBindCallback;
import com.velsavik.sdk.internal.GoatInternal;

/**
 * Binding an e-mail, step two: the e-mailed code and a password bind the address. The request
 * goes out with AccountBindCallback, which reports to the bind listener the game registered
 * (bindingUI); passing a screen listener to GoatInternal.binding would replace it.
 */
class BindEmailStepTwoViewHandler extends ViewHandlerAdapter {

    private String email;

    BindEmailStepTwoViewHandler(String email) {
        this.email = email;
    }

    @Override
    public int titleId() {
        return ResUtils.getStringId(GoatInternal.instance().getContext(), "goat_title_bind_email");
    }

    @Override
    public String layoutName() {
        return "goat_view_bind_email_two";
    }

    @Override
    public void attach(View view) {
        super.attach(view);
        final EditText code = findViewById(view, "goat_bind_code");
        final EditText password = findViewById(view, "goat_bind_password");
        findViewById(view, "goat_bind_submit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String captcha = code.getText().toString().trim();
                String pwd = password.getText().toString();
                if (refused(TextUtils.isEmpty(captcha) ? "goat_msg_code_empty" : null,
                        TextUtils.isEmpty(pwd) ? "goat_msg_password_empty" : null)) {
                    return;
                }
                HttpManager.bindingEmail(email, pwd, captcha, closeOnSuccess(new AccountBindCallback(), null));
            }
        });
    }
}
