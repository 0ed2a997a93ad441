package com.velsavik.sdk.view;

import android.view.View;

import com.velsavik.adsdk.utils.ResUtils;
import com.velsavik.sdk.facebook.FacebookHelper;
import com.velsavik.sdk.google.GoogleLoginHelper;
import com.velsavik.sdk.http.callback.InnerCallback;
import com.velsavik.sdk.http.callback.SocialBindCallback;
import com.velsavik.sdk.internal.GoatAdjustHelper;
import com.velsavik.sdk.internal.GoatDataHelper;
import com.velsavik.sdk.internal.GoatInternal;

/**
 * Binds the signed-in account to an e-mail, Google or Facebook. Google and Facebook go out with
 * SocialBindCallback, which reports to the bind listener the game registered (bindingUI);
 * passing a screen listener to GoatInternal.binding would replace it.
 */
class BindingViewHandler extends ViewHandlerAdapter {

    @Override
    public int titleId() {
        return ResUtils.getStringId(GoatInternal.instance().getContext(), "goat_title_binding");
    }

    @Override
    public String layoutName() {
        return "goat_view_binding";
    }

    @Override
    public boolean showBack() {
        return ViewManager.canGoBack();
    }

    @Override
    public void attach(View view) {
        super.attach(view);
        findViewById(view, "goat_binding_email").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewManager.showBindEmailStepOne();
            }
        });
        findViewById(view, "goat_binding_google").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleLoginHelper.instance().googleBinding(GoatInternal.instance().getActivity(), socialBinding("google"));
            }
        });
        findViewById(view, "goat_binding_facebook").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FacebookHelper.instance().facebookBinding(GoatInternal.instance().getActivity(), socialBinding("facebook"));
            }
        });
    }

    /** A Google or Facebook binding that, when it succeeds, keeps the login type and tells Adjust. */
    private static InnerCallback socialBinding(final String type) {
        return closeOnSuccess(new SocialBindCallback(), new Runnable() {
            @Override
            public void run() {
                GoatDataHelper.instance().saveLocalLoginType(type);
                GoatAdjustHelper.instance().adjustEventTracking(GoatInternal.instance().getContext(), "sdk_bind_" + type);
            }
        });
    }
}
