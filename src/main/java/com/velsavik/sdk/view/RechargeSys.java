package com.velsavik.sdk.view;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The recharge page: a WebView on the URL from the "RechargeView.puf" argument, with the JS bridge
 * that reports the result to the hosting activity.
 */
public class RechargeSys extends Fragment {

    public static RechargeSys newInstance(Bundle args) {
        RechargeSys fragment = new RechargeSys();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView wv = new WebView(getActivity());
        RechargeView.PaymentConst.handleJsSys(wv, (IRechargeAction) getActivity());
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                ViewManager.showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // the page's variables (user, game, device) are set once it has loaded
                view.loadUrl(RechargeView.PaymentConst.makeJs());
                ViewManager.dismissLoading();
            }
        });
        RechargeView.PaymentConst.loadWithSys(wv, getArguments().getString(RechargeView.PaymentConst.PAY_URL));
        return wv;
    }
}
