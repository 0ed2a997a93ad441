package com.velsavik.sdk.view;

import android.view.View;

import com.velsavik.adsdk.utils.ResUtils;
import com.velsavik.sdk.facebook.FacebookHelper;
import com.velsavik.sdk.google.GoogleLoginHelper;
import com.velsavik.sdk.http.HttpManager;
import com.velsavik.sdk.http.callback.AccountLoginCallback;
import com.velsavik.sdk.http.callback.SocialLoginCallback;
import com.velsavik.sdk.internal.GoatDataHelper;
import com.velsavik.sdk.internal.GoatInternal;

import org.json.JSONObject;

/**
 * The first login screen: guest, e-mail, Google, Facebook, or a new account. toWeb is 1 when the
 * player comes to switch accounts and may leave again, 0 when a login is required.
 * The requests go out with the http callbacks, which report to the login listener the game
 * registered (loginUI / switchAccount); passing a screen listener to GoatInternal would replace it.
 */
class EntryViewHandler extends ViewHandlerAdapter {

    private int toWeb;

    EntryViewHandler(int toWeb) {
        this.toWeb = toWeb;
    }

    @Override
    public int titleId() {
        return ResUtils.getStringId(GoatInternal.instance().getContext(), "goat_title_entry");
    }

    @Override
    public String layoutName() {
        return "goat_view_entry";
    }

    @Override
    public boolean showBack() {
        return ViewManager.canGoBack();
    }

    @Override
    public boolean showClose() {
        return toWeb == 1;
    }

    @Override
    public void attach(View view) {
        super.attach(view);
        findViewById(view, "goat_entry_visitor").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewManager.showLoading();
                HttpManager.visitorLogin(new AccountLoginCallback() {
                    @Override
                    public void onResponse(int requestType, JSONObject response) {
                        super.onResponse(requestType, response);
                        ViewManager.dismissLoading();
                        if (response.optInt("errCode", -1) == 0) {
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
        findViewById(view, "goat_entry_email").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewManager.showLogin(toWeb);
            }
        });
        findViewById(view, "goat_entry_google").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewManager.showLoading();
                GoogleLoginHelper.instance().googleLogin(GoatInternal.instance().getActivity(),
                        GoogleLoginHelper.Type.LOGIN, new SocialResult("google"));
            }
        });
        findViewById(view, "goat_entry_facebook").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewManager.showLoading();
                FacebookHelper.instance().facebookLogin(GoatInternal.instance().getActivity(),
                        FacebookHelper.Type.LOGIN, new SocialResult("facebook"));
            }
        });
        findViewById(view, "goat_entry_register").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewManager.showRegister();
            }
        });
        findViewById(view, "goat_entry_privacy").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewManager.openPriacyPolicy();
            }
        });
    }

    private static class SocialResult extends SocialLoginCallback {

        private String type;

        SocialResult(String type) {
            this.type = type;
        }

        @Override
        public void onResponse(int requestType, JSONObject response) {
            super.onResponse(requestType, response);
            ViewManager.dismissLoading();
            if (response.optInt("errCode", -1) == 0) {
                GoatDataHelper.instance().saveLocalLoginType(type);
                ViewManager.close();
            }
        }

        @Override
        public void onError(int requestType, String errorInfo) {
            super.onError(requestType, errorInfo);
            ViewManager.dismissLoading();
        }
    }
}
