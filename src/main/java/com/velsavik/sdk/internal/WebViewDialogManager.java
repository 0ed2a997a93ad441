/*
 * Builds a page URL from the stored user, role and server data, then opens it in a WebViewDialog.
 * File requests from the page go through the host activity. The host must pass its
 * onActivityResult into this manager, or the page's file input never gets an answer. One pending
 * file callback is shared by all dialogs.
 */
package com.velsavik.sdk.internal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.velsavik.adsdk.utils.LogUtils;
import com.velsavik.sdk.utils.DeviceUtils;
import com.velsavik.sdk.view.WebViewDialog;

/**
 * Shows the customer-service and Xk pages with the player's role as query parameters. A page may
 * ask for a file (<input type=file>); the picker's result comes back through onActivityResult.
 */
public class WebViewDialogManager {

    /**
     * Request code that onActivityResult matches. Another request of the host activity that uses
     * the same code would be taken for a file pick.
     */
    private static final int FILE_CHOOSER_REQUEST = 10020;

    /**
     * The page's pending file callback. A second chooser replaces it before the first gets an
     * answer.
     */
    private ValueCallback<Uri[]> filePathCallback;

    private static class Holder {
        private static final WebViewDialogManager INSTANCE = new WebViewDialogManager();
    }

    public static WebViewDialogManager instance() {
        return Holder.INSTANCE;
    }

    public void showCustomerService(Activity activity) {
        show(activity, GoatDataHelper.instance().getServiceUrl());
    }

    public void showXkService(Activity activity) {
        show(activity, GoatDataHelper.instance().getXkUrl());
    }

    private void show(final Activity activity, String url) {
        // With an empty URL no dialog is created; the problem is only logged.
        if (TextUtils.isEmpty(url)) {
            LogUtils.e("web page url is empty");
            return;
        }
        GoatDataHelper data = GoatDataHelper.instance();
        String page = Uri.parse(url).buildUpon()
                .appendQueryParameter("userId", data.getUserId())
                .appendQueryParameter("gameId", VelsaVikConfig.getInstance().getGameId())
                .appendQueryParameter("roleId", data.getRoleId())
                .appendQueryParameter("roleName", data.getRoleName())
                .appendQueryParameter("roleLevel", data.getRoleLevel())
                .appendQueryParameter("serverId", data.getServerId())
                .appendQueryParameter("serverName", data.getServerName())
                .appendQueryParameter("language", DeviceUtils.getSystemLanguage())
                .build().toString();
        WebViewDialog dialog = new WebViewDialog(activity);
        dialog.getWebView().setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // Stored before the picker starts, so the result can reach this page.
                filePathCallback = callback;
                // The result arrives in the onActivityResult of the activity passed to show.
                activity.startActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST);
                // Returning true tells the WebView that the app will answer the callback itself.
                return true;
            }
        });
        dialog.openUrl(page);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or results with no chooser pending, are ignored.
        if (requestCode == FILE_CHOOSER_REQUEST && filePathCallback != null) {
            // parseResult gives null when the pick is cancelled or returns no data, and the page
            // then sees that no file was chosen.
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            // Cleared so that a later result cannot answer the callback a second time.
            filePathCallback = null;
        }
    }
}
