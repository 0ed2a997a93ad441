/*
 * Loads URLs into the WebView of the goat_dialog_web layout, with JavaScript on and the window
 * stretched to fill the screen. openUrl starts the load and then shows the dialog. The close
 * button dismisses it, and back walks the page history before the dialog's own back handling.
 */
package com.velsavik.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velsavik.adsdk.utils.ResUtils;

/**
 * A full-screen web page with a close button. Links open inside the page.
 */
public class WebViewDialog extends Dialog {

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    public WebViewDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtils.getLayout(activity, "goat_dialog_web"));
        // Called after setContentView so the window fills the screen rather than taking the
        // dialog's default size.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView = findViewById(ResUtils.getId(activity, "goat_web_view"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        findViewById(ResUtils.getId(activity, "goat_web_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Hands out the same view the dialog shows, so its settings or client can be changed from
     * outside.
     */
    public WebView getWebView() {
        return webView;
    }

    /**
     * The load starts before show. Repeated calls reuse one WebView, so back can return to earlier
     * pages.
     */
    public void openUrl(String url) {
        webView.loadUrl(url);
        show();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
