/*
 * Runs registration on one screen in two steps. The send button checks the e-mail and asks
 * GoatInternal to mail a code. The submit button checks the e-mail, the code and the password
 * before it calls GoatInternal.register. On success the dialog closes and CallbackManager
 * dispatches the new user as a login; on failure this handler does nothing.
 */
package com.velsavik.sdk.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velsavik.adsdk.utils.ResUtils;
import com.velsavik.sdk.callback.GoatRegisterCallback;
import com.velsavik.sdk.entity.GoatUserEntity;
import com.velsavik.sdk.internal.CallbackManager;
import com.velsavik.sdk.internal.GoatInternal;

/**
 * A new e-mail account: the code is e-mailed first, then e-mail, code and password register it.
 * The new account is signed in, so the game's login listener hears of it.
 */
class RegisterViewHandler extends ViewHandlerAdapter {

    @Override
    public int titleId() {
        return ResUtils.getStringId(GoatInternal.instance().getContext(), "goat_title_register");
    }

    @Override
    public String layoutName() {
        return "goat_view_register";
    }

    /**
     * Returns false, so this screen does not offer the close button.
     */
    @Override
    public boolean showClose() {
        return false;
    }

    @Override
    public void attach(View view) {
        super.attach(view);
        final EditText email = findViewById(view, "goat_register_email");
        final EditText code = findViewById(view, "goat_register_code");
        final EditText password = findViewById(view, "goat_register_password");
        findViewById(view, "goat_register_send").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send button reads the field on its own, so the address that receives the
                // code can differ from the one submitted later; only the values read at submit
                // reach register.
                String account = email.getText().toString().trim();
                if (refused(emailRefusal(account))) {
                    return;
                }
                // the outcome is shown as a toast by CallbackManager
                GoatInternal.instance().sendEmail(account, null);
            }
        });
        findViewById(view, "goat_register_submit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = email.getText().toString().trim();
                String captcha = code.getText().toString().trim();
                String pwd = password.getText().toString();
                // The three checks are listed in the order e-mail, code, password, each as a
                // message key or null when it passes. A true result stops the click before any
                // request.
                if (refused(emailRefusal(account), TextUtils.isEmpty(captcha) ? "goat_msg_code_empty" : null,
                        TextUtils.isEmpty(pwd) ? "goat_msg_password_empty" : null)) {
                    return;
                }
                // The arguments go as account, password, captcha: the password comes before the
                // code, unlike the order of the fields on screen.
                GoatInternal.instance().register(account, pwd, captcha, new GoatRegisterCallback() {
                    @Override
                    public void onSuccess(GoatUserEntity entity) {
                        // The dialog is closed before dispatchLogin is called, so the screen is
                        // already gone when the login is dispatched.
                        ViewManager.close();
                        CallbackManager.getInstance().dispatchLogin(entity);
                    }

                    // A failed registration leaves the screen and its fields as they are.
                    @Override
                    public void onFailure(int errCode, String desc) {
                    }
                });
            }
        });
    }
}
