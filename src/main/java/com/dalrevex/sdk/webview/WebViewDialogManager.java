package com.dalrevex.sdk.webview;

import android.app.Activity;
import android.content.DialogInterface;

import com.dalrevex.sdk.common.interfaces.Dispatcher;
import com.dalrevex.sdk.common.interfaces.DispatcherCallback;
import com.dalrevex.sdk.common.interfaces.DispatcherManager;
import com.dalrevex.sdk.http.UnionHttpApi;
import com.google.gson.JsonObject;
import com.velsavik.sdk.view.WebViewDialog;

/**
 * Web pages of the dalrevex SDK, shown in the GOAT SDK's web dialog.
 */
public class WebViewDialogManager {
    private static final WebViewDialogManager instance = new WebViewDialogManager();

    public static WebViewDialogManager getInstance() {
        return instance;
    }

    /**
     * Shows a PST order's payment page. When the page is closed, the game service says how the
     * order stands: paid goes to onSuccess with the order, anything else to onFailure.
     */
    public void openPstUrl(final Activity activity, final String url, final Dispatcher<JsonObject> dispatcher) {
        WebViewDialog dialog = new WebViewDialog(activity);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                UnionHttpApi.queryPstOrder(activity, url, new DispatcherCallback<JsonObject>() {
                    @Override
                    public void onSuccess(String message, JsonObject order) {
                        if (order != null && order.has("status") && "paid".equals(order.get("status").getAsString())) {
                            DispatcherManager.getInstance().onSuccess(dispatcher, message, order);
                        } else {
                            DispatcherManager.getInstance().onFailure(dispatcher, -1, "payment not completed");
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        DispatcherManager.getInstance().onFailure(dispatcher, code, message);
                    }

                    @Override
                    public void onError(Exception e) {
                        DispatcherManager.getInstance().onError(dispatcher, e);
                    }
                });
            }
        });
        dialog.openUrl(url);
    }
}
