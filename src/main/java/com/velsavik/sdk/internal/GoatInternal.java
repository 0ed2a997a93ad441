/*
 * Acts as the single entry point through which a game reaches the SDK's features: setup, account
 * login, registration and binding, password flows, payments, sharing, event tracking, web-based
 * service pages, announcements and storage permissions. init(Activity) or init(Context) must run
 * first, because many public methods return silently until the isInit flag is set. Most flows post
 * their work to a main-looper Handler so that ViewManager can show or dismiss its loading view on
 * the UI thread. The caller's callback is usually stored in CallbackManager rather than passed to
 * the request. HttpManager or a helper (Google, Facebook, Bazaar, GooglePayInvoke) then does the
 * work, and onActivityResult forwards activity results to those helpers.
 */
package com.velsavik.sdk.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velsavik.adsdk.bussiness.DeviceUuidHelper;
import com.velsavik.sdk.cafebazaar.BazaarPayHelper;
import com.velsavik.sdk.callback.GoatAnnounceCallback;
import com.velsavik.sdk.callback.GoatBindCallback;
import com.velsavik.sdk.callback.GoatInviteCallback;
import com.velsavik.sdk.callback.GoatLoginCallback;
import com.velsavik.sdk.callback.GoatPayCallback;
import com.velsavik.sdk.callback.GoatPermissionCallback;
import com.velsavik.sdk.callback.GoatQueryOrderStateListener;
import com.velsavik.sdk.callback.GoatRedDotCallback;
import com.velsavik.sdk.callback.GoatRegisterCallback;
import com.velsavik.sdk.callback.GoatResetPasswordCallback;
import com.velsavik.sdk.callback.GoatSendEmailCallback;
import com.velsavik.sdk.callback.GoatShareCallback;
import com.velsavik.sdk.callback.GoatSkuQueryResult;
import com.velsavik.sdk.efun.EfunDataUtils;
import com.velsavik.sdk.entity.GoatPayEntity;
import com.velsavik.sdk.entity.GoatTrackingEventEntity;
import com.velsavik.sdk.entity.GoatUserEntity;
import com.velsavik.sdk.facebook.FacebookHelper;
import com.velsavik.sdk.google.DynamicLinksHelper;
import com.velsavik.sdk.google.GoogleLoginHelper;
import com.velsavik.sdk.google.GoogleReviewHelper;
import com.velsavik.sdk.google.RemoteConfigHelper;
import com.velsavik.sdk.http.HttpManager;
import com.velsavik.sdk.http.callback.AccountBindCallback;
import com.velsavik.sdk.http.callback.AccountLoginCallback;
import com.velsavik.sdk.http.callback.BaseCallback;
import com.velsavik.sdk.http.callback.InnerCallback;
import com.velsavik.sdk.http.callback.RegisterCallback;
import com.velsavik.sdk.http.callback.ReviewCallback;
import com.velsavik.sdk.http.callback.SendEmailCallback;
import com.velsavik.sdk.http.callback.SocialBindCallback;
import com.velsavik.sdk.http.callback.SocialLoginCallback;
import com.velsavik.sdk.pay.GooglePayInvoke;
import com.velsavik.sdk.permissions.GTPermissions;
import com.velsavik.sdk.permissions.OnPermission;
import com.velsavik.sdk.permissions.Permission;
import com.velsavik.sdk.utils.AppUtils;
import com.velsavik.sdk.utils.ButtonUtils;
import com.velsavik.sdk.utils.DeviceUtils;
import com.velsavik.sdk.utils.LogToFileUtils;
import com.velsavik.adsdk.utils.LogUtils;
import com.velsavik.sdk.utils.NetWorkUtils;
import com.velsavik.sdk.utils.ToastUtils;
import com.velsavik.sdk.view.MVMainActivity;
import com.velsavik.sdk.view.RechargeView;
import com.velsavik.sdk.view.ViewManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single shared instance is reached through instance(); its fields hold lazily cached Android
 * objects plus the init flag and are shared by every call.
 */
public class GoatInternal {
    public static Boolean isSetting = false;
    /**
     * Bound to the main looper, so a runnable posted from any caller thread runs on the UI thread,
     * where the loading and entry views are shown.
     */
    private Handler mainHandler;
    /**
     * Cached Application; set directly by init(Activity) or filled lazily by getApplication().
     */
    private Application app;
    /**
     * Replaced on every init call and, while still null, filled lazily by getContext() from the
     * current activity.
     */
    private Context context;
    /**
     * Gates most account, binding and service methods; it becomes true only in init(Context) with
     * a non-null context, and nothing in this class sets it back to false afterwards.
     */
    private boolean isInit;

    public void querySkuDetails(List<String> skuIds, GoatSkuQueryResult callback){
        // Passes straight through to GooglePayInvoke on the caller's thread, with no init check
        // and no main-thread post.
        GooglePayInvoke.getInstance().querySkuDetails(skuIds, callback);
    }

    public void queryOrderDetails(Activity activity, String purchaseToken, GoatQueryOrderStateListener callback) {
        // Hands only the purchase token and callback to GooglePayInvoke; the order state is
        // reported through that callback.
        GooglePayInvoke.getInstance().queryOrderState(purchaseToken,callback);
    }

    public Context getContext() {
        // Lazily takes the application context of the activity ActivityManager reports as current;
        // once set, the value is reused until an init call overwrites it.
        if (context == null) {
            context = ActivityManager.getInstance().getCurrentActivity().getApplicationContext();
        }
        return context;
    }

    public Activity getActivity() {
        // Not cached: each call asks ActivityManager again, so the result follows whichever
        // activity it currently tracks.
        return ActivityManager.getInstance().getCurrentActivity();
    }

    public Application getApplication() {
        // The null check on getActivity() means that, with no current activity, app stays null,
        // null is returned, and the lookup is retried on the next call.
        if (app == null) {
            if (getActivity() != null) {
                app = getActivity().getApplication();
            }
        }
        return app;
    }

    public GoatInternal() {
        // The handler is created with the explicit main looper, so the singleton works no matter
        // which thread first calls instance().
        mainHandler = new Handler(Looper.getMainLooper());
        isInit = false;
    }

    /**
     * Holder idiom: INSTANCE is built when this nested class is first loaded, which happens on the
     * first instance() call, and the JVM's class initialisation makes that happen once.
     */
    private static class SingleTonHolder {
        private static GoatInternal INSTANCE = new GoatInternal();
    }

    public static GoatInternal instance() {
        return SingleTonHolder.INSTANCE;
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context) {
        // The stored context is replaced before the repeat check, so even a call that returns
        // early as "already initialised" still swaps this.context.
        this.context = context;
        // A second init does not register lifecycle callbacks again or re-run any helper setup; it
        // only logs and returns.
        if (isInit) {
            LogUtils.i("GOAT SDK has been initialized1");
            return;
        }

        // With no context the SDK stays uninitialised, so every isInit-gated method remains a
        // silent no-op until a later init succeeds.
        if (context == null) {
            this.isInit = false;
            return;
        }

        LogUtils.i("GOAT SDK has been initialized2");
        // The flag is set before any helper is initialised. The lifecycle registration below casts
        // context to Application, and init(Activity) passes the activity's application context
        // here.
        isInit = true;

        ((Application) context).registerActivityLifecycleCallbacks(LifecycleCallback.INIT);

        DeviceUuidHelper.getInstance().init(context);

        LogToFileUtils.init(context);

        // gameId and debug are read only for the summary log line at the end of this method.
        String gameId = VelsaVikConfig.getInstance().getGameId();

        boolean debug = VelsaVikConfig.getInstance().isDebug();

        // HttpManager.init() runs before the payment, Facebook and tracking helpers are set up;
        // HttpManager.initGame() runs after them, followed by the install-log upload.
        HttpManager.init();

        // The platform string is compared case-insensitively, so "Bazaar" or "BAZAAR" also turn on
        // Bazaar payments; Google payments are initialised in either case.
        if ("bazaar".equalsIgnoreCase(VelsaVikConfig.getInstance().getPlatform())) {
            BazaarPayHelper.getInstance().initBazaarPay(context);
        }
        GooglePayInvoke.getInstance().initGooglePay(context);

        FacebookHelper.instance().init(context);

        TrackEventManager.getInstance().init(context);

        HttpManager.initGame();
        // 上传 install 日志
        UploadInstallLogTask.uploadInstallLog();
        LogUtils.i("debug: " + debug + " //gameId: " + gameId);
    }

    public void init(Activity activity) {
        // Both the context and the Application are taken from the activity here, so getContext()
        // and getApplication() need no lookup later.
        this.context = activity.getApplicationContext();
        this.app = activity.getApplication();

        // Dynamic links and remote config are started with the activity before the core init; they
        // run on every call to this overload, even when init(Context) returns early as already
        // initialised.
        DynamicLinksHelper.init(activity);

        RemoteConfigHelper.init(activity);

        // Runs the one-time core setup; GooglePayInvoke.onCreate is called only afterwards, once
        // initGooglePay has had its chance to run.
        init(this.context);

        GooglePayInvoke.getInstance().onCreate(activity);
    }

    public void init(Activity activity, boolean debug) {
        // Stored in config before init, so the debug value logged at the end of init(Context) is
        // this one.
        VelsaVikConfig.getInstance().setDebug(debug);
        init(activity);
    }

    /**
     * 游客登录
     */
    public void visitorLogin(final GoatLoginCallback callback) {
        // Without init the call returns and the callback is never invoked.
        if (!isInit) return;

        // The caller's callback is stored in CallbackManager rather than passed to the request;
        // the AccountLoginCallback below has no reference to it.
        CallbackManager.getInstance().addLoginCallback(callback);
        // Posted to the main thread because ViewManager's loading view is shown and dismissed
        // there.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ViewManager.showLoading();
                HttpManager.visitorLogin(new AccountLoginCallback(){
                    @Override
                    public void onResponse(int statusCode, JSONObject response) {
                        // The base AccountLoginCallback handling runs first; only then is the
                        // loading view dismissed. The same order is used in the other login and
                        // bind callbacks that call super.
                        super.onResponse(statusCode, response);
                        ViewManager.dismissLoading();
                    }

                    @Override
                    public void onError(int statusCode, String errorMsg) {
                        super.onError(statusCode, errorMsg);
                        ViewManager.dismissLoading();
                    }
                });
            }
        });
    }

    //email login
    public void userLogin(final String username, final String password, final GoatLoginCallback loginCallback) {
        if (!isInit) return;

        // Registered before posting, as in the other login methods; register() and bindingUI()
        // instead register inside the posted runnable.
        CallbackManager.getInstance().addLoginCallback(loginCallback);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ViewManager.showLoading();
                HttpManager.login(username, password, new AccountLoginCallback(){
                    @Override
                    public void onResponse(int statusCode, JSONObject response) {
                        super.onResponse(statusCode, response);
                        ViewManager.dismissLoading();
                        // Only an explicit errCode of 0 counts as success, because a missing key
                        // defaults to -1. For example, {"errCode":0} stores the login type
                        // "email", the user name and the password for later use, while
                        // {"errCode":5} or a response with no errCode stores nothing.
                        int errCode = response.optInt("errCode", -1);
                        if (errCode == 0) {
                            GoatDataHelper.instance().saveLocalLoginType("email");
                            GoatDataHelper.instance().saveUserName(username);
                            GoatDataHelper.instance().savePassword(password);
                        }
                    }

                    @Override
                    public void onError(int statusCode, String errorMsg) {
                        super.onError(statusCode, errorMsg);
                        ViewManager.dismissLoading();
                    }
                });
            }
        });
    }

    /***
     * 自动登录
     * @param callback
     */
    public void login(final GoatLoginCallback callback) {
        if (!isInit) return;

        CallbackManager.getInstance().addLoginCallback(callback);
        // The stored token decides the route: with none, a fresh session is created; with one, the
        // existing session is refreshed.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String token = GoatDataHelper.instance().getToken();
                // TextUtils.isEmpty treats both null and "" as no token, so either leads to a new
                // login rather than a refresh.
                if (TextUtils.isEmpty(token)) {
                    // The game id is compared as a string; for a match, EfunDataUtils.wamLogin
                    // runs without the loading view and without an HttpManager callback in this
                    // class.
                    if ("10002".equals(VelsaVikConfig.getInstance().getGameId())) { // efun 的游戏开启 wam 登录
                        LogUtils.i("Efun LoginType: " + EfunDataUtils.getLoginType(getActivity()));
                        EfunDataUtils.wamLogin(getActivity());
                    } else {
                        ViewManager.showLoading();
                        // The visitor login is the fallback for any other game id with no stored
                        // token.
                        HttpManager.visitorLogin(new AccountLoginCallback(){
                            @Override
                            public void onResponse(int statusCode, JSONObject response) {
                                super.onResponse(statusCode, response);
                                ViewManager.dismissLoading();
                            }

                            @Override
                            public void onError(int statusCode, String errorMsg) {
                                super.onError(statusCode, errorMsg);
                                ViewManager.dismissLoading();
                            }
                        });
                    }
                } else {
                    ViewManager.showLoading();
                    // With a stored token the session is refreshed; the result reaches the caller
                    // through the AccountLoginCallback base handling and CallbackManager.
                    HttpManager.tokenRefresh(new AccountLoginCallback(){
                        @Override
                        public void onResponse(int statusCode, JSONObject response) {
                            super.onResponse(statusCode, response);
                            ViewManager.dismissLoading();
                        }

                        @Override
                        public void onError(int statusCode, String errorMsg) {
                            super.onError(statusCode, errorMsg);
                            ViewManager.dismissLoading();
                        }
                    });
                }
            }
        });
    }

    /**
     * Unlike login(), this method falls back to the entry view instead of a visitor login whenever
     * there is no usable token.
     */
    public void loginUI(final GoatLoginCallback callback) {
        if (!isInit) return;

        CallbackManager.getInstance().addLoginCallback(callback);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String token = GoatDataHelper.instance().getToken();
                if (!TextUtils.isEmpty(token)) {
                    ViewManager.showLoading();
                    HttpManager.tokenRefresh(new AccountLoginCallback(){
                        @Override
                        public void onResponse(int statusCode, JSONObject response) {
                            // This override does not call super, so dispatching to the registered
                            // login callback is done entirely by the code below.
                            ViewManager.dismissLoading();
                            int errCode = response.optInt("errCode", -1);
                            JSONObject data = response.optJSONObject("data");
                            // saveUserInfo is called before errCode is checked, so it runs even on
                            // a failed refresh; success needs both errCode 0 and a non-null saved
                            // user.
                            GoatUserEntity userEntity = GoatDataHelper.instance().saveUserInfo(data);
                            if (errCode == 0 && userEntity != null) {
                                // The user entity is delivered to the callbacks registered in
                                // CallbackManager.
                                CallbackManager.getInstance().dispatchLogin(userEntity);
                            } else {
                                // 刷新 token 失败, 清除 token
                                GoatDataHelper.instance().removeToken();
                                // Shows the entry view with argument 0, the same view used when no
                                // token is stored at all.
                                ViewManager.showEntry(0);
                            }
                        }

                        @Override
                        public void onError(int statusCode, String errorMsg) {
                            // On a transport error the token is kept, unlike the non-zero errCode
                            // case, so the next call will again try to refresh it.
                            ViewManager.dismissLoading();
                            // 刷新 token 失败
                            ViewManager.showEntry(0);
                        }
                    });
                } else {
                    ViewManager.showEntry(0);
                }
            }
        });
    }

    public void socialLogin(final Activity activity, final String type, final GoatLoginCallback callback) {
        if (!isInit) return;

        CallbackManager.getInstance().addLoginCallback(callback);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The type is matched case-insensitively ("Google" also works); any type other
                // than google or facebook does nothing after the callback is registered, and no
                // error is dispatched.
                if ("google".equalsIgnoreCase(type)) {
                    ViewManager.showLoading();
                    GoogleLoginHelper.instance().googleLogin(activity, GoogleLoginHelper.Type.LOGIN,new SocialLoginCallback(){
                        @Override
                        public void onResponse(int statusCode, JSONObject response) {
                            super.onResponse(statusCode, response);
                            ViewManager.dismissLoading();
                            int errCode = response.optInt("errCode", -1);
                            if (errCode == 0) {
                                // The login type is persisted only on errCode 0, so a failed
                                // Google sign-in leaves the previously saved type in place.
                                GoatDataHelper.instance().saveLocalLoginType("google");
                            }
                        }

                        @Override
                        public void onError(int statusCode, String errorMsg) {
                            super.onError(statusCode, errorMsg);
                            ViewManager.dismissLoading();
                        }
                    });
                } else if ("facebook".equalsIgnoreCase(type)) {
                    ViewManager.showLoading();
                    FacebookHelper.instance().facebookLogin(activity, FacebookHelper.Type.LOGIN, new SocialLoginCallback(){
                        @Override
                        public void onResponse(int statusCode, JSONObject response) {
                            super.onResponse(statusCode, response);
                            ViewManager.dismissLoading();
                            int errCode = response.optInt("errCode", -1);
                            if (errCode == 0) {
                                // Same rule as the Google branch: "facebook" is recorded only on
                                // explicit success.
                                GoatDataHelper.instance().saveLocalLoginType("facebook");
                            }
                        }

                        @Override
                        public void onError(int statusCode, String errorMsg) {
                            super.onError(statusCode, errorMsg);
                            ViewManager.dismissLoading();
                        }
                    });
                }
            }
        });
    }

    public void register(final String userName, final String password, final String code, final GoatRegisterCallback registerCallback) {
        if (!isInit) return;

        // No loading view is shown; the fresh RegisterCallback handles the response, and the
        // caller is reached through the callback registered just before the request.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                CallbackManager.getInstance().addRegisterCallback(registerCallback);
                HttpManager.register(userName, password, code, new RegisterCallback());
            }
        });
    }

    /***
     * 修改密码
     * @param oldPwd
     * @param newPwd
     * @param resetPasswordCallback
     */
    public void changePassword(final String oldPwd, final String newPwd, final GoatResetPasswordCallback resetPasswordCallback) {
        if (!isInit) return;

        // Not posted to the handler, so the request starts on the caller's thread. It shares the
        // reset-password callback list with resetPassword(), so both flows report through the same
        // registered callbacks.
        CallbackManager.getInstance().addResetPasswordCallback(resetPasswordCallback);
        HttpManager.changePassword(oldPwd, newPwd, new BaseCallback());
    }

    /**
     * 退出登录
     */
    public void logOut() {
        if (!isInit) return;

        // The logout request is issued before the token and user id are removed locally; the
        // social sign-outs run last.
        HttpManager.loginOut();
        GoatDataHelper.instance().removeToken();
        // 清除 userId
        GoatDataHelper.instance().removeUserId();
        FacebookHelper.instance().facebookLogOut();
        GoogleLoginHelper.instance().googleSignOut();
    }

    public void binding(final String userName, final String password, final String code, final String type, final GoatBindCallback bindCallback) {
        if (!isInit) return;

        CallbackManager.getInstance().addBindCallback(bindCallback);
        // The bind type here is matched case-sensitively, unlike socialLogin: "Google" falls
        // through to the unknown-type error.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Email binding shows no loading view and adds nothing to the base
                // AccountBindCallback handling.
                if ("common".equals(type)) { //绑定邮箱
                    HttpManager.bindingEmail(userName, password, code, new AccountBindCallback(){
                        @Override
                        public void onResponse(int statusCode, JSONObject response) {
                            super.onResponse(statusCode, response);
                        }

                        @Override
                        public void onError(int statusCode, String errorMsg) {
                            super.onError(statusCode, errorMsg);
                        }
                    });
                } else if ("google".equals(type)) { //绑定Google
                    ViewManager.showLoading();
                    // Uses the activity that ActivityManager currently reports, not one supplied
                    // by the caller.
                    GoogleLoginHelper.instance().googleBinding(getActivity(), new SocialBindCallback(){
                        @Override
                        public void onResponse(int statusCode, JSONObject response) {
                            super.onResponse(statusCode, response);
                            ViewManager.dismissLoading();
                            int errCode = response.optInt("errCode", -1);
                            // On success the saved login type becomes "google", and the
                            // sdk_bind_google event is sent with the cached context.
                            if (errCode == 0) {
                                GoatDataHelper.instance().saveLocalLoginType("google");

                                // 绑定Google上报
                                GoatAdjustHelper.instance().adjustEventTracking(GoatInternal.instance().getContext(), "sdk_bind_google");
                            }
                        }

                        @Override
                        public void onError(int statusCode, String errorMsg) {
                            super.onError(statusCode, errorMsg);
                            ViewManager.dismissLoading();
                        }
                    });
                } else if ("facebook".equals(type)) { //绑定Facebook
                    ViewManager.showLoading();
                    FacebookHelper.instance().facebookBinding(getActivity(), new SocialBindCallback(){

                        @Override
                        public void onResponse(int statusCode, JSONObject response) {
                            super.onResponse(statusCode, response);
                            ViewManager.dismissLoading();
                            int errCode = response.optInt("errCode", -1);
                            // The Facebook branch mirrors Google: it saves the type and sends
                            // sdk_bind_facebook only when errCode is 0.
                            if (errCode == 0) {
                                GoatDataHelper.instance().saveLocalLoginType("facebook");

                                // 绑定Facebook上报
                                GoatAdjustHelper.instance().adjustEventTracking(GoatInternal.instance().getContext(), "sdk_bind_facebook");
                            }
                        }

                        @Override
                        public void onError(int statusCode, String errorMsg) {
                            super.onError(statusCode, errorMsg);
                            ViewManager.dismissLoading();
                        }
                    });
                } else {
                    // Any other type, including null, is reported to the registered bind callbacks
                    // with code -1.
                    CallbackManager.getInstance().dispatchBindError(-1, "unknown bindingSocial type.");
                }
            }
        });
    }

    public void bindingUI(final GoatBindCallback bindCallback) {
        if (!isInit) return;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The callback is registered on the main thread right before the binding view
                // opens; the view's later result reaches it through CallbackManager.
                CallbackManager.getInstance().addBindCallback(bindCallback);
                ViewManager.showBinding();
            }
        });
    }

    public void switchAccount(final GoatLoginCallback loginCallback) {
        if (!isInit) return;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                CallbackManager.getInstance().addLoginCallback(loginCallback);
                // Opens the entry view with argument 1, where loginUI uses 0; the chosen account
                // is reported through the login callback registered just before.
                ViewManager.showEntry(1);
            }
        });
    }

    /**
     * 发送重置密码邮件
     * @param userName
     */
    public void sendEmail(final String userName, final GoatSendEmailCallback sendEmailCallback) {
        // This method has no init check; only the double-click guard can stop it.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The guard runs before the callback is registered, so a rejected rapid tap shows
                // a toast and the caller's callback is never registered or called.
                if (ButtonUtils.isFastDoubleClick()) {
                    ToastUtils.toast("Too frequent operation");
                    return;
                }

                CallbackManager.getInstance().addSendEmailCallback(sendEmailCallback);
                ViewManager.showLoading();
                HttpManager.sendEmail(userName, new SendEmailCallback(){
                    @Override
                    public void onResponse(int statusCode, JSONObject response) {
                        super.onResponse(statusCode, response);
                        ViewManager.dismissLoading();
                    }

                    @Override
                    public void onError(int statusCode, String errorMsg) {
                        super.onError(statusCode, errorMsg);
                        ViewManager.dismissLoading();
                    }
                });
            }
        });
    }

    /**
     * 重设密码
     *
     * @param account
     * @param password
     * @param code
     * @param resetPasswordCallback
     */
    public void resetPassword(final String account, final String password, final String code, final GoatResetPasswordCallback resetPasswordCallback) {
        // There is no init check; the work is posted and the result goes to the reset-password
        // callbacks shared with changePassword().
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                CallbackManager.getInstance().addResetPasswordCallback(resetPasswordCallback);
                HttpManager.resetPassword(account, password, code, new BaseCallback());
            }
        });
    }

    /**
     * pay
     *
     * @param activity
     * @param data
     * @param payCallback
     */
    public void pay(final Activity activity, final GoatPayEntity data, final GoatPayCallback payCallback) {
        // There is no init check. The payment route is chosen on the main thread at call time from
        // the current config.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                CallbackManager.getInstance().addPayCallback(payCallback);
                // The pay channel is checked before the platform, so a build with channel
                // "VelsaVik" uses the in-app recharge screen even when the platform is bazaar.
                if ("VelsaVik".equalsIgnoreCase(VelsaVikConfig.getInstance().getPayChannel())) {
                    Intent intent = RechargeView.makeIntent(activity, data);
                    if (intent != null) {
                        // The revenue-open event is tracked only on this route; the amount is
                        // turned into a string by concatenation, so an amount of 4.99 is sent as
                        // "4.99".
                        TrackEventManager.getInstance().trackOpenRevenueEvent(activity, data.getAmount() + "", data.getCurrency());
                        //跳转到 充值页面
                        activity.startActivityForResult(intent, RechargeView.REQUEST);
                    } else {
                        // This failure goes straight to the caller's callback as well as being
                        // registered above, so the caller learns that the recharge screen could
                        // not start.
                        payCallback.onFailure(-1, "RechargeView makeIntent failure");
                    }
                } else if ("bazaar".equalsIgnoreCase(VelsaVikConfig.getInstance().getPlatform())) {
                    // Bazaar purchases are made only when the pay channel is not "VelsaVik" and
                    // the platform is bazaar; every other case goes to Google Play billing.
                    BazaarPayHelper.getInstance().bazaarPay(activity, data);
                } else {
                    GooglePayInvoke.getInstance().invokePayment(activity, data);
                }
            }
        });
    }
    /**
     * 事前注册奖励领取接口
     */
    public void gtPreRegReward(Activity activity, GoatPayEntity goatPaymentEntity, GoatPayCallback verifyCallback) {
        // Runs on the caller's thread with no init check; the verification result is reported
        // through the pay callbacks in CallbackManager.
        CallbackManager.getInstance().addPayCallback(verifyCallback);
        GooglePayInvoke.getInstance().preRegVerifyPurchase(activity, goatPaymentEntity);
    }

    /**
     * 数据上报
     */
    public void trackEvent(Activity activity, GoatTrackingEventEntity trackingEventEntity) {
        // Tracking is posted to the main thread, so the event is handed to TrackEventManager after
        // this method returns.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TrackEventManager.getInstance().trackEvent(activity, trackingEventEntity);
            }
        });
    }

    /**
     * 角色信息
     */
    public void userRole(int serverId, String roleId, String roleName, String roleLevel) {
        // The server name comes from GoatDataHelper rather than from a parameter; the request runs
        // on the caller's thread with no init check.
        HttpManager.userRole(serverId, GoatDataHelper.instance().getServerName(), roleId, roleName, new BaseCallback());
    }

    /***
     * FB 分享链接
     * @param activity
     * @param url
     */
    public void shareUrlToFb(final Activity activity, final String url, final GoatShareCallback shareCallback) {
        // The overload without a quote passes null for it.
        shareUrlToFb(activity, url, null, shareCallback);
    }

    /** FB 分享链接, with the text (quote) that goes with it */
    public void shareUrlToFb(final Activity activity, final String url, final String quote, final GoatShareCallback shareCallback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Registration and sharing happen together on the main thread, so the callback is
                // in place before FacebookHelper starts the share.
                CallbackManager.getInstance().addShareCallback(shareCallback);
                FacebookHelper.instance().shareURL(activity, url, quote);
            }
        });
    }

    /***
     * FB 分享图片
     * @param activity
     * @param bmp
     */
    public void shareImageToFb(Activity activity, Bitmap bmp, final GoatShareCallback shareCallback) {
        // Unlike shareUrlToFb, this runs directly on the caller's thread.
        CallbackManager.getInstance().addShareCallback(shareCallback);
        FacebookHelper.instance().shareImages(activity, bmp);
    }

    /***
     * FB 好友互动
     * @param activity
     * @param url
     */
    public void inviteToFb(Activity activity, String url, final GoatInviteCallback inviteCallback) {
        // The invite also runs directly on the caller's thread, after its callback is registered.
        CallbackManager.getInstance().addInviteCallback(inviteCallback);
        FacebookHelper.instance().inviteFriends(activity, url);
    }

    public String getDeviceId() {
        // Both ids are read from GoatDataHelper's stored values on each call, with no init check.
        return GoatDataHelper.instance().getUUID();
    }

    public String getAdId() {
        return GoatDataHelper.instance().getAdvertisingId();
    }

    public String getPlatform() {
        return VelsaVikConfig.getInstance().getPlatform();
    }

    public String getDeviceModel() {
        return DeviceUtils.getSystemModel();
    }

    public String getNetWorkType() {
        // Goes through getContext(), so it may trigger the lazy context lookup from the current
        // activity.
        return NetWorkUtils.getNetworkTypeName(getContext());
    }

    public void openCustomService(Activity activity) {
        if (!isInit) return;

        // The service dialog is opened on the main thread for the given activity.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                WebViewDialogManager.instance().showCustomerService(activity);
            }
        });
    }

    /**
     * 打开 Xk 服务
     */
    public void openXkService(Activity activity) {
        if (!isInit) return;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                WebViewDialogManager.instance().showXkService(activity);
            }
        });
    }

    /***
     * gt 客服
     * @param activity
     * @param gameUserId
     * @param roleName
     * @param userLevel
     * @param viplevel
     * @param serverId
     */
    public void openCustomService(Activity activity, String gameUserId, String roleName, int userLevel, int viplevel, String serverId) {
        // The role details are saved first so that the service page opened next can read them;
        // userLevel is stored as text, so 35 becomes "35", and gameUserId is saved as the role id.
        GoatDataHelper.instance().saveRoleId(gameUserId);
        GoatDataHelper.instance().saveRoleName(roleName);
        GoatDataHelper.instance().saveRoleLevel("" + userLevel);
        GoatDataHelper.instance().saveServerId(serverId);
        // Still subject to the init check in the one-argument overload, which runs after the
        // values above are already saved.
        openCustomService(activity);
    }

    public void openUrl(String url) {
        // Uses whichever activity ActivityManager currently reports.
        openUrl(getActivity(), url);
    }

    public void openUrl(Activity activity, String url) {
        if (!isInit) return;

        mainHandler.post(new Runnable() {
           @Override
           public void run() {
               // Opens MVMainActivity in its "Web" mode and passes the URL as the "URL" extra; the
               // launch happens on the main thread.
               Intent intent = new Intent(activity, MVMainActivity.class);
               intent.putExtra("winType", "Web");
               intent.putExtra("URL", url);
               activity.startActivity(intent);
           }
       });
    }

    /**
     * 加载公告
     */
    public void loadAnnouncement(Activity activity, GoatAnnounceCallback announceCallback) {
        // There is no init check; the callback is registered in CallbackManager and is also called
        // directly by the handler below.
        CallbackManager.getInstance().addAnnounceCallback(announceCallback);
        HttpManager.loadAnnouncement(new InnerCallback() {
            @Override
            public void onResponse(int statusCode, JSONObject response) {
                int errCode = response.optInt("errCode", -1);
                String message = response.optString("message", "");
                JSONArray data = response.optJSONArray("data");
                // Success needs errCode 0 and "data" to be a JSON array: a response
                // {"errCode":0,"data":{}} gives optJSONArray null and so calls onFailure(0,
                // message).
                if (errCode == 0 && data != null) {
                    announceCallback.onSuccess(data);
                } else {
                    announceCallback.onFailure(errCode, message);
                }
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                // On a transport error the code is always -1, and the HTTP status is not passed
                // on.
                announceCallback.onFailure(-1, errorMsg);
            }
        });
    }

    /***
     * 小红点
     */
    public void getRedDot(GoatRedDotCallback redDotCallback) {
        HttpManager.getRedDot(new InnerCallback() {
            @Override
            public void onResponse(int statusCode, JSONObject response) {
                int errCode = response.optInt("errCode", -1);
                String message = response.optString("message", "");
                JSONObject data = response.optJSONObject("data");
                // Here "data" must be a JSON object; an array or a missing field with errCode 0 is
                // reported as onFailure(0, message). This callback is not registered in
                // CallbackManager.
                if (errCode == 0 && data != null) {
                    redDotCallback.onSuccess(data);
                } else {
                    redDotCallback.onFailure(errCode, message);
                }
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                redDotCallback.onFailure(-1, errorMsg);
            }
        });
    }

    /***
     * 设置用户信息
     * @param userJsonStr
     */
    public void gtSetUserInfo(String userJsonStr) {
        // The JSON string is sent as given, without being parsed here; the base callback handles
        // the reply.
        HttpManager.upUserInfo(userJsonStr, new BaseCallback());
    }

    /***
     * 跳转应用市场
     */
    public void gotoMarket(Activity activity) {
        AppUtils.gotoMarket(activity);
    }

    /***
     * 消耗订单
     * @param activity
     */
    public void consume(Activity activity) {
        // Consumes the owned purchase through GooglePayInvoke.
        GooglePayInvoke.getInstance().consumeOwnedPurchase();
    }

    /***
     * 存储权限
     * @param activity
     */
    public void storagePermissions(Activity activity, final GoatPermissionCallback callback) {
        CallbackManager.getInstance().addPermissionCallback(callback);
        final Activity act;
        // A null activity falls back to the one ActivityManager currently reports.
        if (activity == null) {
            act = getActivity();
        } else {
            act = activity;
        }

        // 权限申请 埋点
        GoatAdjustHelper.instance().adjustEventTracking(act, "start_permisson_gt");

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // If storage access is already granted, onGranted fires immediately and no request
                // dialog is shown.
                if (GTPermissions.isHasPermission(act, Permission.Group.STORAGE)) {
                    callback.onGranted();
                    return;
                }

                try {
                    // The request is made with constantRequest for the storage permission group.
                    GTPermissions.with(act).constantRequest().permission(Permission.Group.STORAGE).request(new OnPermission() {
                        @Override
                        public void hasPermission(List<String> granted, boolean all) {
                            // onGranted fires only when the whole group is granted; a partial
                            // grant calls nothing from this method.
                            if (all)
                            callback.onGranted();
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean quick) {
                            // A denial always calls onDenied; the settings prompt is shown only
                            // when quick is true.
                            callback.onDenied();
                            if (quick)
                            ViewManager.showSettingPermission(act);
                        }
                    });
                } catch (Exception e) {
                    // Any exception while building or sending the request is treated as a denial,
                    // and the settings prompt is shown as well.
                    callback.onDenied();
                    ViewManager.showSettingPermission(act);
                }
            }
        });
    }

    /***
     * 通用日志上报
     * @param logKey
     */
    public void commonLogTrack(final String logKey) {
        try {
            // Builds a one-element array of the form
            // [{"key":logKey,"value":{headers},"create_time":millis}], where the headers come from
            // NetWorkUtils.getHeaderMap().
            JSONArray jsonArray = new JSONArray("[]");
            JSONObject logObject = new JSONObject();
            logObject.put("key", logKey);
            logObject.put("value", new JSONObject(NetWorkUtils.getHeaderMap()));
            logObject.put("create_time", System.currentTimeMillis());
            jsonArray.put(logObject);
            // The outcome is only logged; the caller gets no result, and a JSONException while
            // building the payload stops the upload before any request is sent.
            HttpManager.commonLogTrack(jsonArray.toString(), new InnerCallback() {
                @Override
                public void onResponse(int statusCode, JSONObject response) {
                    LogUtils.i(logKey + "通用日志请求结果：" + response);
                    int errCode = response.optInt("errCode", -1);
                    if (errCode == 0) {
                        LogUtils.i(logKey + "通用日志请求成功");
                    } else {
                        LogUtils.d(logKey + "通用日志请求失败");
                    }
                }

                @Override
                public void onError(int statusCode, String errorMsg) {
                    LogUtils.e("通用日志请求错误" + errorMsg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /***
     * Google 应用内评价
     * @param activity
     * @param callback
     */
    public void googleReview(Activity activity, ReviewCallback callback) {
        // The caller's ReviewCallback is passed directly to GoogleReviewHelper, with no init
        // check.
        GoogleReviewHelper.instance().googleReview(activity, callback);
    }

    public void onDestroy() {
        // Only Google Play billing is released here; the other helpers get no teardown call from
        // this class.
        GooglePayInvoke.getInstance().onDestroy();
    }

    public void onResume() {}

    /**
     * Every result is forwarded to all five handlers in this order whatever the requestCode; any
     * filtering by request code happens inside them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookHelper.instance().onActivityResult(requestCode, resultCode, data);

        GoogleLoginHelper.instance().onActivityResult(requestCode, resultCode, data);

        GooglePayInvoke.getInstance().handlerResult(requestCode, resultCode, data);

        BazaarPayHelper.getInstance().handlerResult(requestCode, resultCode, data);

        WebViewDialogManager.instance().onActivityResult(requestCode, resultCode, data);
    }

}
