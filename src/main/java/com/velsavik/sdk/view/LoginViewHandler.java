package com.velsavik.sdk.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velsavik.adsdk.utils.ResUtils;
import com.velsavik.sdk.http.HttpManager;
import com.velsavik.sdk.http.callback.AccountLoginCallback;
import com.velsavik.sdk.internal.GoatDataHelper;
import com.velsavik.sdk.internal.GoatInternal;

import org.json.JSONObject;

/**
 * E-mail and password login. The result reaches the game's login listener through
 * AccountLoginCallback (see EntryViewHandler).
 */
class LoginViewHandler extends ViewHandlerAdapter {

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
                final String account = email.getText().toString().trim();
                final String pwd = password.getText().toString();
                String refusal = TextUtils.isEmpty(account) ? "goat_msg_email_empty"
                        : !checkEmail(account) ? "goat_msg_email_invalid"
                        : TextUtils.isEmpty(pwd) ? "goat_msg_password_empty" : null;
                if (refusal != null) {
                    ViewManager.showToastDialog(ResUtils.getStringValue(GoatInternal.instance().getContext(), refusal));
                    return;
                }
                ViewManager.showLoading();
                HttpManager.login(account, pwd, new AccountLoginCallback() {
                    @Override
                    public void onResponse(int requestType, JSONObject response) {
                        super.onResponse(requestType, response);
                        ViewManager.dismissLoading();
                        if (response.optInt("errCode", -1) == 0) {
                            GoatDataHelper.instance().saveUserName(account);
                            GoatDataHelper.instance().savePassword(pwd);
                            ViewManager.close();
                        }
                    }

                    @Override
                    public void onError(int requestType, String errorInfo) {
                        super.onError(requestType, errorInfo);
                        ViewManager.dismissLoading();
                    }
                });
            }
        });
        findViewById(view, "goat_login_forgot").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewManager.showResetStepOne(email.getText().toString().trim());
            }
        });
    }
}
