/*
 * Hosts a full-screen web payment page and reports its outcome back to the game. makeIntent keeps
 * the purchase parameters in the static payParams and puts a pay URL built by PaymentConst.url
 * into the intent; onCreate then adds a fragment built from those extras. PaymentConst also
 * supplies the Referer header, a javascript: snippet and a JavaScript bridge named "android". The
 * bridge reports outcomes through IRechargeAction: back2Pay sends the result to CallbackManager
 * 500 ms later on the main thread, and finish dismisses the loading dialog and closes the
 * activity. The bridge's rechargeInfo answer reads payParams, so makeIntent has to have run first.
 */
package com.velsavik.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.velsavik.sdk.entity.GoatPayEntity;
import com.velsavik.sdk.internal.CallbackManager;
import com.velsavik.sdk.internal.GoatAdjustHelper;
import com.velsavik.sdk.internal.GoatDataHelper;
import com.velsavik.sdk.internal.VelsaVikConfig;
import com.velsavik.sdk.internal.GoatInternal;
import com.velsavik.sdk.utils.AppUtils;
import com.velsavik.sdk.utils.DeviceUtils;
import com.velsavik.adsdk.utils.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purchase page
 */

public class RechargeView extends FragmentActivity implements IRechargeAction {


    private static final String TAG = "RechargeView";

    /**
     * Bound to the main looper so that calls arriving from the WebView's bridge thread can post
     * their dialog and activity work to the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Result codes: only CODE_PAY_SUCCESS goes to dispatchPay; any other code goes to
     * dispatchPayError with that code.
     */
    public static final int CODE_PAY_CANCEL = 1;
    public static final int CODE_PAY_SUCCESS = 2;

    /**
     * IRechargeAction entry used by the JavaScript bridge; it only delegates to BackToPay.
     */
    public void back2Pay(int resultCode, String msg) {
        BackToPay(resultCode, msg);
    }

    /**
     * IRechargeAction entry used by the bridge; it only delegates to myFinish.
     */
    public void finish(boolean isFinish) {
        myFinish(isFinish);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extras carry the pay URL under PaymentConst.PAY_URL when the activity was started
        // with an intent from makeIntent.
        Fragment fg = RechargeSys.newInstance(getIntent().getExtras());

        // The fragment goes straight into the window's content view through the platform
        // FragmentManager; the activity sets no layout of its own.
        getFragmentManager().beginTransaction()
                .add(android.R.id.content, fg, fg.getTag()).commit();
    }

    /**
     * Latest parameters given to makeIntent, shared statically with the bridge, whose jsAskInfo
     * copies the sku, amount, server, role, order and ext fields from it.
     */
    static GoatPayEntity payParams;

    public static final int REQUEST = 1044;

    /**
     * Null params give a null intent and leave payParams as it was; otherwise payParams is
     * replaced before the URL is built.
     */
    public static Intent makeIntent(Activity act, GoatPayEntity params) {
        if (params == null) {
            return null;
        }
        payParams = params;
        Intent intent = new Intent(act, RechargeView.class);
        intent.putExtra(PaymentConst.PAY_URL, PaymentConst.url(params));
        return intent;
    }

    static class PaymentConst {


        /**
         * Intent extra key under which the pay URL travels to the fragment.
         */
        final static String PAY_URL = "RechargeView.puf";

        /**
         * Sent as extra headers by loadWithSys, so the page request carries the configured
         * recharge URL as its Referer.
         */
        static HashMap<String, String> referers() {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("Referer", GoatDataHelper.instance().getRechargeUrl());
            return map;
        }

        /**
         * Builds a javascript: URL that, once loaded, declares the page globals uuid, gameId,
         * userId, language, packageName, authorization, androidId and advertisingId from SDK state
         * read at the moment of the call.
         */
        static String makeJs() {

            return "javascript:" + "var uuid=('"
                    + GoatDataHelper.instance().getUUID() + "');" + "var gameId=('"
                    + VelsaVikConfig.getInstance().getGameId() + "');" + "var userId=('"
                    + GoatDataHelper.instance().getUserId() + "');" + "var language=('"
                    + DeviceUtils.getSystemLanguage() + "');" + "var packageName=('"
                    + AppUtils.getPackageName(GoatInternal.instance().getContext())
                    + "');" + "var authorization=('"
                    + GoatDataHelper.instance().getToken() + "');" + "var androidId=('"
                    + DeviceUtils.getAndroidId(GoatInternal.instance().getContext())
                    + "');" + "var advertisingId='"
                    + GoatDataHelper.instance().getAdvertisingId() + "'";
        }

        /**
         * Turns on JavaScript, removes any interface named searchBoxJavaBridge_, then adds the
         * bridge through a reflected addJavascriptInterface. getDeclaredMethod only finds a method
         * declared on the WebView's own runtime class. Any reflection failure is caught and only
         * printed, and the page then has no "android" object.
         */
        @SuppressLint({"SetJavaScriptEnabled"})
        static void handleJsSys(WebView wv, final IRechargeAction callback) {
            wv.getSettings().setJavaScriptEnabled(true);
            wv.removeJavascriptInterface("searchBoxJavaBridge_");
            try {
                Method addJavascriptInterface = wv.getClass().getDeclaredMethod(
                        "addJavascriptInterface", Object.class, String.class);
                if (addJavascriptInterface != null) {
                    if (!addJavascriptInterface.isAccessible()) {
                        addJavascriptInterface.setAccessible(true);
                    }
                    // Each @JavascriptInterface method below can be called by the page as
                    // android.<name>(...), on the WebView's bridge thread rather than the UI
                    // thread.
                    DefaultJsObject defaultJsObject = new DefaultJsObject() {
                        @JavascriptInterface
                        public void close() {
                            // Closing from the page counts as a cancel: it reports CODE_PAY_CANCEL
                            // with "cancel" and then finishes. With a null callback nothing
                            // happens.
                            if (callback != null) {
                                callback.back2Pay(CODE_PAY_CANCEL, "cancel");
                                callback.finish(false);
                            }
                        }

                        @JavascriptInterface
                        public String jsAskInfo(String infoName) {
                            LogUtils.d(infoName);

                            // Only "rechargeInfo", in any letter case, gets data back; every other
                            // name, and a JSONException while building, return an empty string.
                            if ("rechargeInfo".equalsIgnoreCase(infoName)) {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    // org.json putOpt skips null values, so any field that is null
                                    // here is left out of the JSON instead of appearing as null.
                                    jsonObject.putOpt("deviceType", "android");
                                    jsonObject.putOpt("deviceId", GoatDataHelper.instance().getUUID());
                                    jsonObject.putOpt("advertisingId", GoatDataHelper.instance().getAdvertisingId());
                                    jsonObject.putOpt("userId", GoatDataHelper.instance().getUserId());
                                    jsonObject.putOpt("authorization", GoatDataHelper.instance().getToken());
                                    jsonObject.putOpt("gameId", VelsaVikConfig.getInstance().getGameId());
                                    jsonObject.putOpt("language", DeviceUtils.getSystemLanguage());
                                    jsonObject.putOpt("platform", VelsaVikConfig.getInstance().getPlatform());
                                    jsonObject.putOpt("sdkVersion", GoatDataHelper.instance().getSdkVersionName(wv.getContext()));
                                    jsonObject.putOpt("appVersion", AppUtils.getVersionName(wv.getContext()));
                                    jsonObject.putOpt("appId", AppUtils.getPackageName(wv.getContext()));
                                    // These fields come from the static payParams, that is, from
                                    // the last makeIntent call.
                                    jsonObject.putOpt("skuId", payParams.getSkuId());
                                    jsonObject.putOpt("skuDesc", payParams.getSkuDesc());
                                    jsonObject.putOpt("amount", payParams.getAmount());
                                    jsonObject.putOpt("currency", payParams.getCurrency());
                                    jsonObject.putOpt("serverId", payParams.getServerId());
                                    jsonObject.putOpt("serverName", payParams.getServerName());
                                    jsonObject.putOpt("roleId", payParams.getRoleId());
                                    jsonObject.putOpt("roleName", payParams.getRoleName());
                                    jsonObject.putOpt("roleLevel", payParams.getRoleLevel());
                                    jsonObject.putOpt("cpOrderId", payParams.getCpOrderId());
                                    jsonObject.putOpt("ext", payParams.getExt());

                                    return jsonObject.toString();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                return "";
                            }
                            return "";
                        }

                        @JavascriptInterface
                        public void rechargeResult(String data) {
                            // Only "success", compared without case, is a success: "SUCCESS" gives
                            // dispatchPay("success") and a finish. Empty, null or any other text
                            // reports CODE_PAY_CANCEL with "failure".
                            if (!TextUtils.isEmpty(data)) {
                                if (data.equalsIgnoreCase("success")) {
                                    callback.back2Pay(CODE_PAY_SUCCESS, "success");
                                    callback.finish(true);
                                } else {
                                    callback.back2Pay(CODE_PAY_CANCEL, "failure");
                                    callback.finish(false);
                                }
                            } else {
                                callback.back2Pay(CODE_PAY_CANCEL, "failure");
                                callback.finish(false);
                            }
                        }

                        @JavascriptInterface
                        public void gtEvent(String type) {
                            // Passes the page's event type string to GoatAdjustHelper together
                            // with the SDK context.
                            GoatAdjustHelper.instance().adjustEventTracking(GoatInternal.instance().getContext(), type);
                        }

                    };
                    // Registered under the name "android", which is the object the page calls.
                    addJavascriptInterface.invoke(wv, defaultJsObject, "android");

                }

            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        /**
         * Every value is URL-encoded as UTF-8 in turn. If one throws, for example on a null value,
         * the error is logged; values encoded before it stay encoded and the rest stay raw. amount
         * goes through string concatenation first, so it is encoded as text whatever its type.
         */
        @SuppressLint("DefaultLocale")
        private static String url(GoatPayEntity params) {
            String userId = GoatDataHelper.instance().getUserId();
            String authorization = GoatDataHelper.instance().getToken();
            String gameId = VelsaVikConfig.getInstance().getGameId();
            String language = DeviceUtils.getSystemLanguage();
            String platform = VelsaVikConfig.getInstance().getPlatform();
            String amount = "" + params.getAmount();
            String skuDesc = params.getSkuDesc();
            String appId = AppUtils.getPackageName(GoatInternal.instance().getContext());
            try {
                userId = URLEncoder.encode(userId, "UTF-8");
                authorization = URLEncoder.encode(authorization, "UTF-8");
                gameId = URLEncoder.encode(gameId, "UTF-8");
                language = URLEncoder.encode(language, "UTF-8");
                platform = URLEncoder.encode(platform, "UTF-8");
                amount = URLEncoder.encode(amount, "UTF-8");
                skuDesc = URLEncoder.encode(skuDesc, "UTF-8");
                appId = URLEncoder.encode(appId, "UTF-8");
            } catch (Exception e) {
                LogUtils.e(e.getMessage(), e);
            }

            StringBuilder args = new StringBuilder();
            args.append(GoatDataHelper.instance().getRechargeUrl());
            // Picks the separator. A base such as pay/start gets "?userId=…" appended, while
            // pay/start?src=1 gets "&userId=…", so existing query parameters are kept.
            if (GoatDataHelper.instance().getRechargeUrl().contains("?")) {
                args.append(
                        String.format("&userId=%s&authorization=%s&gameId=%s&language=%s&platform=%s&amount=%s&skuDesc=%s&appId=%s",
                                userId,
                                authorization,
                                gameId,
                                language,
                                platform,
                                amount,
                                skuDesc,
                                appId
                        ));
            } else {
                args.append(
                        String.format("?userId=%s&authorization=%s&gameId=%s&language=%s&platform=%s&amount=%s&skuDesc=%s&appId=%s",
                                userId,
                                authorization
                                , gameId,
                                language,
                                platform,
                                amount,
                                skuDesc,
                                appId
                        ));
            }

            return args.toString();
        }

        /**
         * The mask turns "authorization=abc&lang=en" into "authorization=***&lang=en". The page is
         * then loaded with the Referer header from referers().
         */
        static void loadWithSys(WebView wv, String url) {
            // the token in the query is masked before logging
            LogUtils.i(TAG, "url:" + (url == null ? null : url.replaceAll("authorization=[^&]*", "authorization=***")));
            wv.loadUrl(url, referers());
        }
    }

    /**
     * Posted to the main thread because the bridge calls this off the UI thread. The loading
     * dialog is dismissed before the activity finishes.
     */
    public void myFinish(final boolean isFinish) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                ViewManager.dismissLoading();
                finish();
            }
        });
    }

    /**
     * The outer post reaches the main thread. The Handler created inside it binds to the main
     * looper, so the 500 ms delayed dispatch also runs there. Example: code 2 calls
     * dispatchPay(msg); code 1 calls dispatchPayError(1, msg).
     */
    public void BackToPay(final int resultCode, final String msg) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (resultCode == CODE_PAY_SUCCESS)
                            CallbackManager.getInstance().dispatchPay(msg);
                        else
                            CallbackManager.getInstance().dispatchPayError(resultCode, msg);
                    }
                }, 500);
            }
        });
    }


    /**
     * Back reports a cancel and closes the page. The method returns false for every key, so no key
     * event is marked as handled here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BackToPay(CODE_PAY_CANCEL, "cancel");
            myFinish(true);
        }
        return false;
    }

}
