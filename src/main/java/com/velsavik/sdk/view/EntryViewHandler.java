package com.velsavik.sdk.view;

import android.view.View;

import com.velsavik.adsdk.utils.ResUtils;
import com.velsavik.sdk.facebook.FacebookHelper;
import com.velsavik.sdk.google.GoogleLoginHelper;
import com.velsavik.sdk.http.HttpManager;
import com.velsavik.sdk.http.callback.AccountLoginCallback;
import com.velsavik.sdk.http.callback.InnerCallback;
import com.velsavik.sdk.http.callback.SocialLoginCallback;
import com.velsavik.sdk.internal.GoatDataHelper;
import com.velsavik.sdk.internal.GoatInternal;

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
                HttpManager.visitorLogin(closeOnSuccess(new AccountLoginCallback(), null));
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
                GoogleLoginHelper.instance().googleLogin(GoatInternal.instance().getActivity(),
                        GoogleLoginHelper.Type.LOGIN, socialLogin("google"));
            }
        });
        findViewById(view, "goat_entry_facebook").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FacebookHelper.instance().facebookLogin(GoatInternal.instance().getActivity(),
                        FacebookHelper.Type.LOGIN, socialLogin("facebook"));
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

    /** A Google or Facebook login that, when it succeeds, keeps the login type. */
    private static InnerCallback socialLogin(final String type) {
        return closeOnSuccess(new SocialLoginCallback(), new Runnable() {
            @Override
            public void run() {
                GoatDataHelper.instance().saveLocalLoginType(type);
            }
        });
    }
}
