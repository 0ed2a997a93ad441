/*
 * Drives the e-mail login screen: attach finds the two fields, checks them when submit is pressed,
 * and sends them to HttpManager.login with an AccountLoginCallback. That callback is wrapped by
 * closeOnSuccess together with a Runnable that stores the name and password through
 * GoatDataHelper. The forgot link hands the typed e-mail to the first reset step.
 */
package com.velsavik.sdk.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velsavik.adsdk.utils.ResUtils;
import com.velsavik.sdk.http.HttpManager;
import com.velsavik.sdk.http.callback.AccountLoginCallback;
import com.velsavik.sdk.internal.GoatDataHelper;
import com.velsavik.sdk.internal.GoatInternal;

/**
 * E-mail and password login. The result reaches the game's login listener through
 * AccountLoginCallback (see EntryViewHandler).
 */
class LoginViewHandler extends ViewHandlerAdapter {

    /**
     * A value of 1 makes showClose return true, and any other value makes it return false; nothing
     * else reads it.
     */
    private int toWeb;

    LoginViewHandler(int toWeb) {
        this.toWeb = toWeb;
    }

    @Override
    public int titleId() {
        return ResUtils.getStringId(GoatInternal.instance().getContext(), "goat_title_login");
    }

    @Override
    public String layoutName() {
        return "goat_view_login";
    }

    @Override
    public boolean showClose() {
        return toWeb == 1;
    }

    @Override
    public void attach(View view) {
        super.attach(view);
        final EditText email = findViewById(view, "goat_login_email");
        final EditText password = findViewById(view, "goat_login_password");
        findViewById(view, "goat_login_submit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is trimmed but the password is not, so spaces in a password are kept
                // and sent exactly as typed.
                final String account = email.getText().toString().trim();
                final String pwd = password.getText().toString();
                // Each check gives a message key, or null when it passes: an empty password gives
                // goat_msg_password_empty. A true result from refused ends the click before any
                // request.
                if (refused(emailRefusal(account), TextUtils.isEmpty(pwd) ? "goat_msg_password_empty" : null)) {
                    return;
                }
                HttpManager.login(account, pwd, closeOnSuccess(new AccountLoginCallback(), new Runnable() {
                    @Override
                    public void run() {
                        // These are saved in the Runnable given to closeOnSuccess, not before the
                        // request, so nothing is stored at the moment submit is pressed.
                        GoatDataHelper.instance().saveUserName(account);
                        GoatDataHelper.instance().savePassword(pwd);
                    }
                }));
            }
        });
        findViewById(view, "goat_login_forgot").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field's current text, trimmed, prefills step one. No check runs here, so an
                // empty or malformed address is passed on as it is.
                ViewManager.showResetStepOne(email.getText().toString().trim());
            }
        });
    }
}
