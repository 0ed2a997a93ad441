package com.velsavik.sdk.view;

import android.view.View;

import com.velsavik.adsdk.utils.ResUtils;
import com.velsavik.sdk.facebook.FacebookHelper;
import com.velsavik.sdk.google.GoogleLoginHelper;
import com.velsavik.sdk.http.callback.SocialBindCallback;
import com.velsavik.sdk.internal.GoatAdjustHelper;
import com.velsavik.sdk.internal.GoatDataHelper;
import com.velsavik.sdk.internal.GoatInternal;

import org.json.JSONObject;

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
                ViewManager.showLoading();
                GoogleLoginHelper.instance().googleBinding(GoatInternal.instance().getActivity(), new SocialResult("google"));
            }
        });
        findViewById(view, "goat_binding_facebook").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewManager.showLoading();
                FacebookHelper.instance().facebookBinding(GoatInternal.instance().getActivity(), new SocialResult("facebook"));
            }
        });
    }

    private static class SocialResult extends SocialBindCallback {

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
                GoatAdjustHelper.instance().adjustEventTracking(GoatInternal.instance().getContext(), "sdk_bind_" + type);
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
