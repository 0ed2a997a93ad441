/*
 * Sends the SDK's server calls as JSON requests over one shared Volley queue. Each call method
 * fills a JSONObject and passes it, with a command number and a callback, to obtainPostRequest.
 * obtainRequest then chooses the URL through HttpUrlGoRouter or HttpUrlRouter and wraps the
 * callback in Volley listeners, and addToRequestQueue sends the request. On success the callback
 * gets the command and the response JSON; on failure it gets a fixed message chosen by the exact
 * error class. The singleton and its lazily built queue are the only state shared here, and the
 * queue needs GoatInternal's context to exist before the first request.
 */
package com.velsavik.sdk.http;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import bolts.Continuation;
import bolts.Task;
import com.velsavik.sdk.entity.GoatPayEntity;
import com.velsavik.sdk.http.callback.BaseCallback;
import com.velsavik.sdk.http.callback.InnerCallback;
import com.velsavik.sdk.internal.GoatDataHelper;
import com.velsavik.sdk.internal.VelsaVikConfig;
import com.velsavik.sdk.internal.GoatInternal;
import com.velsavik.adsdk.utils.LogUtils;
import com.velsavik.sdk.utils.RSACrypt;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class VolleyHelper {

    /**
     * The single shared instance. It is volatile so that the unlocked read in getInstance sees a
     * fully built object once another thread has published it.
     */
    private static volatile VolleyHelper instance;

    /**
     * Creates the singleton lazily with double-checked locking. The outer null check keeps later
     * calls free of the lock, and the inner check stops two threads that both saw null from each
     * building an instance.
     */
    public static VolleyHelper getInstance() {
        if (instance == null) {
            synchronized (VolleyHelper.class) {
                if (instance == null) {
                    instance = new VolleyHelper();
                }
            }
        }
        return instance;
    }

    /**
     * One Volley queue that every request from this helper goes through. It is created on first
     * use from the context held by GoatInternal.
     */
    private RequestQueue requestQueue;

    /**
     * Builds the queue up front so the first network call does not pay for creating it. Calling it
     * again keeps the existing queue.
     */
    void init() {
        requestQueue = getRequestQueue();
    }

    /**
     * Creates the queue only when none exists, so every request lands on the same queue.
     * GoatInternal must already hold a context, because Volley.newRequestQueue needs one.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(GoatInternal.instance().getContext());
        }
        return requestQueue;
    }

    /**
     * Every call method sends through here, so callers never have to check whether init ran first.
     */
    private <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    /**
     * Sends the game's init request after trying to read the Google advertising id. The lookup
     * runs in a Bolts background task because Play services does not allow it on the main thread,
     * and the continuation runs on the UI thread executor. Bolts continueWith runs whether the
     * first task returned an id, returned "" or failed, so the init request is sent in each case.
     */
    void initGame() {
        Task.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(GoatInternal.instance().getContext());
                if (adInfo != null) {
                    // The id is stored through GoatDataHelper. The continuation never reads the
                    // task's result.
                    GoatDataHelper.instance().setAdvertisingId(adInfo.getId());
                    return adInfo.getId();
                }
                return "";
            }
        }).continueWith(new Continuation<String, Task<Void>>() {
            @Override
            public Task<Void> then(Task<String> task) throws Exception {
                // The init body holds only gameId and gameKey from VelsaVikConfig. Its result goes
                // to a new BaseCallback, so no caller is notified.
                JSONObject initParam = new JSONObject();
                initParam.put("gameId", VelsaVikConfig.getInstance().getGameId());
                initParam.put("gameKey", VelsaVikConfig.getInstance().getGameKey());
                GoatJsonRequest request = obtainPostRequest(
                        HttpCommands.HTTP_INIT,
                        initParam,
                        new BaseCallback()
                );
                addToRequestQueue(request);
                // The continuation's own Task result is not needed, so null is returned.
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    void upAdjustId(final InnerCallback callback) {
    }

    /**
     * Uses the stored-credential body from getQuickStartParam. When that returns null, the request
     * is built with no body.
     */
    void visitorLogin(InnerCallback callback) {
        GoatJsonRequest request = obtainPostRequest(
                HttpCommands.HTTP_VISITOR_LOGIN,
                getQuickStartParam(),
                callback
        );
        addToRequestQueue(request);
    }

    /**
     * If put throws, the exception is printed and the request is still sent with whatever the
     * object holds at that point. The other body builders below follow the same pattern.
     */
    void uploadFirebaseToken(final String token, InnerCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GoatJsonRequest request = obtainPostRequest(
                HttpCommands.HTTP_FIREBASE_TOKEN,
                jsonObject,
                callback
        );
        addToRequestQueue(request);
    }

    /**
     * Same as uploadFirebaseToken, but it also sends userId and targets HTTP_FIREBASE_TOKEN_NEW.
     */
    void uploadFirebaseTokenNew(final String token, final String userId, InnerCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GoatJsonRequest request = obtainPostRequest(
                HttpCommands.HTTP_FIREBASE_TOKEN_NEW,
                jsonObject,
                callback
        );
        addToRequestQueue(request);
    }

    /**
     * The username and password go into the body exactly as given; nothing is encrypted here,
     * unlike the email branch of getQuickStartParam.
     */
    void login(String userName, String password, InnerCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", userName);
            jsonObject.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GoatJsonRequest request = obtainPostRequest(
                HttpCommands.HTTP_LOGIN,
                jsonObject,
                callback
        );
        addToRequestQueue(request);
    }

    /**
     * Sends the same stored-credential body as visitorLogin, only to HTTP_TOKEN_REFRESH.
     */
    void tokenRefresh(InnerCallback callback) {
        GoatJsonRequest request = obtainPostRequest(
                HttpCommands.HTTP_TOKEN_REFRESH,
                getQuickStartParam(),
                callback
        );
        addToRequestQueue(request);
    }

    // Builds login parameters from the stored credentials; null when none apply or the Go domain is off.
    private JSONObject getQuickStartParam() {
        // Stays null unless one of the branches below completes. An unknown login type, an empty
        // open id, missing email credentials or the Go domain being off all give a null body. For
        // example, type "google" with a stored Google open id "g1" yields
        // {"type":"google","openId":"g1"}.
        JSONObject jsonObject = null;
        try {
            if (VelsaVikConfig.getInstance().isDomainGo()) {

                String loginType = GoatDataHelper.instance().getLocalLoginType();
                if ("facebook".equals(loginType) && !TextUtils.isEmpty(GoatDataHelper.instance().getFbOpenId())) {
                    jsonObject = new JSONObject();
                    jsonObject.put("openId", GoatDataHelper.instance().getFbOpenId());
                    jsonObject.put("type", loginType);
                } else if ("google".equals(loginType) && !TextUtils.isEmpty(GoatDataHelper.instance().getGpOpenId())) {
                    jsonObject = new JSONObject();
                    jsonObject.put("type", loginType);
                    jsonObject.put("openId", GoatDataHelper.instance().getGpOpenId());
                } else if ("email".equals(loginType) && !TextUtils.isEmpty(GoatDataHelper.instance().getUserName()) && !TextUtils.isEmpty(GoatDataHelper.instance().getPassword())) {
                    // For email logins the stored password is encrypted with
                    // RSACrypt.encryptByPublicKey and the embedded string before it is sent. The
                    // body is built only when that result is non-empty.
                    String pwd = RSACrypt.encryptByPublicKey(GoatDataHelper.instance().getPassword(), "MIIBIjANBgkqhkiG9w0ZLUKVSSBEHC6XGRXDSqPEZTPZi69fxGFcarcAtl8scebEOdaMqAqmk2MC9FJ+SIm/Hi9CBkhcBfOO5cSCamZEde9GqPldF7z5oIXvzALcqYYR74LG2Lj2yuiK/6kd8P+TT51j2uGQOXKGaisWeEDnS8lLVhvky4QOdSmOS+VUiYa6U6MaX86HEyKHltjGIPnTXrbo5QNBwf5ltPiqu8I9D++6lTg/A61z8YcgZLya8js7yzpL2w5PRAn6I6QAi2gky0zm3jRmttFBvVRjMMQdFjVqcxYGFtDBt0Phinb0Vn49KZNLNq8PXUq0OrzVkwqWoIHpMKvqxvKISw0h1qxu2ptP6lM9dWtxJCW+KcuyMV8l9kQAQOXV");
                    if (!TextUtils.isEmpty(pwd)) {
                        jsonObject = new JSONObject();
                        jsonObject.put("type", loginType);
                        jsonObject.put("username", GoatDataHelper.instance().getUserName());
                        jsonObject.put("password", pwd);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including one from encryption, is swallowed. The method then returns
            // whatever jsonObject held, which is null unless a branch had already assigned it.
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * All three fields are always put, so the caller decides which open id and profile string go
     * with which type.
     */
    void socialLogin(String openId, String openUserInfo, String type, InnerCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("openId", openId);
            jsonObject.put("openUserInfo", openUserInfo);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GoatJsonRequest request = obtainPostRequest(
                HttpCommands.HTTP_SOCIAL_LOGIN,
                jsonObject,
                callback
        );
        addToRequestQueue(request);
    }

    /**
     * The captcha field is left out when captchaCode is null or empty. A registration without a
     * captcha then sends only username and password.
     */
    void register(String userName, String password, String captchaCode, InnerCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", userName);
            jsonObject.put("password", password);
            if (!TextUtils.isEmpty(captchaCode)) {
                jsonObject.put("captcha", captchaCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GoatJsonRequest request = obtainPostRequest(
                HttpCommands.HTTP_REGISTER,
                jsonObject,
                callback
        );
        addToRequestQueue(request);
    }

    /**
     * The current password is sent under the key "password" and the new one under "newPassword".
     */
    void changePassword(String oldPassword, String newPassword, InnerCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("password", oldPassword);
            jsonObject.put("newPassword", newPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GoatJsonRequest request = obtainPostRequest(
                HttpCommands.HTTP_CHANG_PASSWORD,
                jsonObject,
                callback
        );
        addToRequestQueue(request);
    }

    /**
     * Sends no body and hands the result to a new BaseCallback, so no caller learns how the logout
     * request ended.
     */
    void loginOut() {
        GoatJsonRequest request = obtainPostRequest(
                HttpCommands.HTTP_LOGIN_OUT,
                null,
                new BaseCallback()
        );
        addToRequestQueue(request);
    }

    /**
     * Goes through binding with no username, password or captcha. Only openId, openUserInfo and
     * type can appear in the body.
     */
    void bindingSocial(String openUserInfo, String openId, String type, InnerCallback callback) {
        GoatJsonRequest request = binding(null, null, openId, type, null, openUserInfo, callback);
        addToRequestQueue(request);
    }

    /**
     * Email bindings use the fixed type "common". The open id fields are null, so binding leaves
     * them out.
     */
    void bindingEmail(String userName, String password, String captchaCode, InnerCallback callback) {
        GoatJsonRequest request = binding(userName, password, null, "common", captchaCode, null, callback);
        addToRequestQueue(request);
    }

    /**
     * Builds the shared binding body by adding fields only in complete groups: username with
     * password, openId with openUserInfo, captcha alone, and type always. For example, ("a@b",
     * "pw", null, "common", "", null) gives {"username":"a@b","password":"pw","type":"common"}.
     * Unlike the other methods, it returns the request and leaves adding it to the queue to the
     * caller.
     */
    private GoatJsonRequest binding(String userName, String password, String openId, String type, String captchaCode, String openUserInfo, InnerCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
                jsonObject.put("username", userName);
                jsonObject.put("password", password);
            }
            if (!TextUtils.isEmpty(captchaCode)) {
                jsonObject.put("captcha", captchaCode);
            }

            if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(openUserInfo)) {
                jsonObject.put("openId", openId);
                jsonObject.put("openUserInfo", openUserInfo);
            }
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obtainPostRequest(
                HttpCommands.HTTP_BINDING,
                jsonObject,
                callback
        );
    }

    void sendEmail(String userName, InnerCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GoatJsonRequest request = obtainPostRequest(
                HttpCommands.HTTP_SEND_EMAIL,
                jsonObject,
                callback
        );
        addToRequestQueue(request);
    }

    /**
     * Unlike register, the captcha is put even when it is empty.
     */
    void resetPassword(String userName, String password, String captchaCode, InnerCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", userName);
            jsonObject.put("password", password);
            jsonObject.put("captcha", captchaCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GoatJsonRequest request = obtainPostRequest(
                HttpCommands.HTTP_RESET_PASSWORD,
                jsonObject,
                callback
        );
        addToRequestQueue(request);
    }

    /**
     * The caller's JSON object is passed through as the request body without being copied here.
     */
    void upInstallLog(final JSONObject install, InnerCallback callback) {
        GoatJsonRequest request = obtainPostRequest(
                HttpCommands.HTTP_INSTALL_LOG,
                install,
                callback
        );
        addToRequestQueue(request);
    }

    /**
     * The body holds only userId.
     */
    void upAdjustIdNew(final String userId, InnerCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GoatJsonRequest request = obtainPostRequest(
                HttpCommands.HTTP_ADJUST_NEW,
                jsonObject,
                callback
        );
        addToRequestQueue(request);
    }

    /**
     * The info value is put as a string. JSON text passed here therefore arrives nested as a
     * quoted string, not as an object.
     */
    void upUserInfo(String json, InnerCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("info", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GoatJsonRequest request = obtainPostRequest(
                HttpCommands.HTTP_UP_USER_INFO,
                jsonObject,
                callback
        );
        addToRequestQueue(request);
    }

    /**
     * Combines the ids held by GoatDataHelper and the game id from config with the role and server
     * details passed in.
     */
    void userRole(int serverId, String serverName, String roleId, String roleName, InnerCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("aliasId", GoatDataHelper.instance().getAliasId());
            jsonObject.put("userId", GoatDataHelper.instance().getUserId());
            jsonObject.put("gameId", VelsaVikConfig.getInstance().getGameId());
            jsonObject.put("rId", roleId);
            jsonObject.put("rName", roleName);
            // serverId is sent as a string, so 12 becomes "12".
            jsonObject.put("sId", serverId + "");
            jsonObject.put("sName", serverName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GoatJsonRequest request = obtainPostRequest(
                HttpCommands.HTTP_USER_ROLE,
                jsonObject,
                callback
        );
        addToRequestQueue(request);
    }

    void loadAnnouncement(InnerCallback callback) {
        GoatJsonRequest request = obtainPostRequest(
                HttpCommands.HTTP_ANNOUNCEMENT,
                null,
                callback
        );
        addToRequestQueue(request);
    }

    /**
     * putOpt leaves out any entity field that is null, so the server sees only the fields the
     * entity has set. The command number 100 goes straight to obtainPostRequest and is turned into
     * a URL by the router, like the named commands.
     */
    void order(GoatPayEntity entity, InnerCallback callback) {
        JSONObject paramsToServer = new JSONObject();
        try {
            paramsToServer.putOpt("gameId", VelsaVikConfig.getInstance().getGameId());
            paramsToServer.putOpt("skuId", entity.getSkuId());
            paramsToServer.putOpt("skuDesc", entity.getSkuDesc());
            paramsToServer.putOpt("amount", entity.getAmount());
            paramsToServer.putOpt("currency", entity.getCurrency());
            paramsToServer.putOpt("serverId", entity.getServerId());
            paramsToServer.putOpt("serverName", entity.getServerName());
            paramsToServer.putOpt("roleId", entity.getRoleId());
            paramsToServer.putOpt("roleName", entity.getRoleName());
            paramsToServer.putOpt("roleLevel", entity.getRoleLevel());
            paramsToServer.putOpt("cpOrderId", entity.getCpOrderId());
            paramsToServer.putOpt("ext", entity.getExt());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GoatJsonRequest request = obtainPostRequest(
                100,
                paramsToServer,
                callback
        );
        addToRequestQueue(request);
    }

    /**
     * Sends the order id, signature and receipt under command 101. All three are added with put,
     * not putOpt.
     */
    void verifyOrder(final String orderId, final String signature, final String receiptData, InnerCallback callback) {
        JSONObject paramsToServer = new JSONObject();
        try {
            paramsToServer.put("orderId", orderId);
            paramsToServer.put("signature", signature);
            paramsToServer.put("receiptData", receiptData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GoatJsonRequest request = obtainPostRequest(
                101,
                paramsToServer,
                callback
        );
        addToRequestQueue(request);
    }

    /**
     * Combines the signature and receipt with the same entity fields as order, again using putOpt
     * so null entity values are left out. It is sent under command 103.
     */
    void preVerify(String signature, String receiptData, GoatPayEntity entity, InnerCallback callback) {
        JSONObject paramsToServer = new JSONObject();
        try {
            paramsToServer.put("signature", signature);
            paramsToServer.put("receiptData", receiptData);
            paramsToServer.putOpt("gameId", VelsaVikConfig.getInstance().getGameId());
            paramsToServer.putOpt("skuId", entity.getSkuId());
            paramsToServer.putOpt("skuDesc", entity.getSkuDesc());
            paramsToServer.putOpt("amount", entity.getAmount());
            paramsToServer.putOpt("currency", entity.getCurrency());
            paramsToServer.putOpt("serverId", entity.getServerId());
            paramsToServer.putOpt("serverName", entity.getServerName());
            paramsToServer.putOpt("roleId", entity.getRoleId());
            paramsToServer.putOpt("roleName", entity.getRoleName());
            paramsToServer.putOpt("roleLevel", entity.getRoleLevel());
            paramsToServer.putOpt("cpOrderId", entity.getCpOrderId());
            paramsToServer.putOpt("ext", entity.getExt());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GoatJsonRequest request = obtainPostRequest(
                103,
                paramsToServer,
                callback
        );
        addToRequestQueue(request);
    }

    /**
     * Same body as verifyOrder, sent under command 102.
     */
    void verifyBazaar(final String orderId, final String signature, final String receiptData, InnerCallback callback) {

        JSONObject paramsToServer = new JSONObject();
        try {
            paramsToServer.put("orderId", orderId);
            paramsToServer.put("signature", signature);
            paramsToServer.put("receiptData", receiptData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GoatJsonRequest request = obtainPostRequest(
                102,
                paramsToServer,
                callback
        );
        addToRequestQueue(request);
    }

    /**
     * Both values are read from shared state at call time, so they reflect the current user and
     * game.
     */
    void getRedDot(InnerCallback callback) {
        JSONObject paramsToServer = new JSONObject();
        try {
            paramsToServer.put("userId", GoatDataHelper.instance().getUserId());
            paramsToServer.put("gameId", VelsaVikConfig.getInstance().getGameId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GoatJsonRequest request = obtainPostRequest(
                HttpCommands.HTTP_RED_DOT,
                paramsToServer,
                callback
        );
        addToRequestQueue(request);
    }

    /**
     * The token comes from the Firebase token held in VelsaVikConfig, not from a parameter, and
     * os_name is always "android".
     */
    void openMessages(String messageId, String openTime, InnerCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", VelsaVikConfig.getInstance().getGoatFireBaseToken());
            jsonObject.put("message_id", messageId);
            jsonObject.put("date", openTime);
            jsonObject.put("os_name", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GoatJsonRequest request = obtainPostRequest(
                HttpCommands.HTTP_OPEN_MESSAGES,
                jsonObject,
                callback
        );
        addToRequestQueue(request);
    }

    /**
     * Copies each map entry into the body as a string field. A Map holds no duplicate keys, so no
     * entry overwrites another.
     */
    public void paymentLog(Map<String, String> params, InnerCallback callback) {
        JSONObject paramsToServer = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                paramsToServer.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GoatJsonRequest request = obtainPostRequest(
                HttpCommands.HTTP_PAYMENT_LOG,
                paramsToServer,
                callback
        );
        addToRequestQueue(request);
    }

    /**
     * Shares HTTP_COMMON_LOG with commonSdkLog but sends a single logs field.
     */
    public void commonLogTrack(String logs, InnerCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("logs", logs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GoatJsonRequest request = obtainPostRequest(
                HttpCommands.HTTP_COMMON_LOG,
                jsonObject,
                callback
        );
        addToRequestQueue(request);
    }

    /**
     * The order id is sent under the snake_case key order_id, through command 110.
     */
    public void cancelOrder(String orderId, InnerCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("order_id", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GoatJsonRequest request = obtainPostRequest(
                110,
                jsonObject,
                callback
        );
        addToRequestQueue(request);
    }

    /**
     * Uses the snake_case keys cp_order_id, game_id and user_id under command 111. The game id and
     * user id come from shared state.
     */
    public void queryOrderState(String orderId, InnerCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cp_order_id", orderId);
            jsonObject.put("game_id", VelsaVikConfig.getInstance().getGameId());
            jsonObject.put("user_id", GoatDataHelper.instance().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GoatJsonRequest request = obtainPostRequest(
                111,
                jsonObject,
                callback
        );
        addToRequestQueue(request);
    }

    /**
     * The JSON payload is turned into a string with toString and sent in the body field, under the
     * same command as commonLogTrack.
     */
    public void commonSdkLog(String level, String logcatInfo, JSONObject json, String key, InnerCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", level);
            jsonObject.put("persistent", logcatInfo);
            jsonObject.put("body", json.toString());
            jsonObject.put("key", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GoatJsonRequest request = obtainPostRequest(
                HttpCommands.HTTP_COMMON_LOG,
                jsonObject,
                callback
        );
        addToRequestQueue(request);
    }


    // ############ response callback ####################

    public GoatJsonRequest obtainRequest(int method, final int cmd, final JSONObject jsonRequest, final InnerCallback callback) {
        // The URL is fixed when the request is built: HttpUrlGoRouter when isDomainGo is true,
        // HttpUrlRouter otherwise. The log lines below rebuild it the same way.
        String url = VelsaVikConfig.getInstance().isDomainGo() ? HttpUrlGoRouter.makeUrl(cmd) : HttpUrlRouter.makeUrl(cmd);

        return new GoatJsonRequest(
                method,
                url,
                jsonRequest,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The callback runs before the debug log, so the caller gets the response
                        // whether or not debug logging is on.
                        callback.onResponse(cmd, response);
                        if (VelsaVikConfig.getInstance().isDebug()) {
                            if (VelsaVikConfig.getInstance().isDomainGo()) {
                                LogUtils.i("response url: " + HttpUrlGoRouter.makeUrl(cmd) + "\nresponse jsonRequest: " + (jsonRequest != null ? jsonRequest.toString() : "no body") + "\nresponse onResponse: " + response.toString());
                            } else {
                                LogUtils.i("response url: " + HttpUrlRouter.makeUrl(cmd) + "\nresponse jsonRequest: " + (jsonRequest != null ? jsonRequest.toString() : "no body") + "\nresponse onResponse: " + response.toString());
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The request body may hold credentials, so it is only logged in debug mode
                        if (VelsaVikConfig.getInstance().isDebug()) {
                            // Logs the HTTP status code when Volley has a network response, and a
                            // placeholder otherwise.
                            LogUtils.i("response url: " + (VelsaVikConfig.getInstance().isDomainGo() ? HttpUrlGoRouter.makeUrl(cmd) : HttpUrlRouter.makeUrl(cmd)) + "\nresponse jsonRequest: " + (jsonRequest == null ? "no body" : jsonRequest.toString()) + "\nresponse onResponse: " + (error.networkResponse == null ? "no error.networkResponse" : error.networkResponse.statusCode));
                        }
                        //error
                        Class<? extends VolleyError> errorClass = error.getClass();
                        // The match uses the exact class with equals, not instanceof, so
                        // subclasses do not fall into their parent's branch. A NoConnectionError
                        // reaches its own branch even though Volley makes it a NetworkError
                        // subclass, and any class not listed gets "unexpected error". Only cmd and
                        // the fixed message reach the callback; the VolleyError itself is not
                        // passed on.
                        if (errorClass.equals(AuthFailureError.class)) {
                            callback.onError(cmd, "Authentication failure when performing a Request.");
                        } else if (errorClass.equals(NetworkError.class)) {
                            callback.onError(cmd, "Network error");
                        } else if (errorClass.equals(NoConnectionError.class)) {
                            callback.onError(cmd, "No connection could be established.");
                        } else if (errorClass.equals(ParseError.class)) {
                            callback.onError(cmd, "Server's response could not be parsed.");
                        } else if (errorClass.equals(ClientError.class)) {
                            callback.onError(cmd, "Server responded with an error response indicating that the client has erred.");
                        } else if (errorClass.equals(ServerError.class)) {
                            callback.onError(cmd, "Server responded with an error response.");
                        } else if (errorClass.equals(TimeoutError.class)) {
                            callback.onError(cmd, "Connection or the socket timed out.");
                        } else {
                            callback.onError(cmd, "unexpected error");
                        }
                    }
                }
        );
    }

    /**
     * Every call method in this class builds its request here. The command picks the URL, and the
     * callback receives both success and failure.
     */
    public GoatJsonRequest obtainPostRequest(final int cmd, final JSONObject json, final InnerCallback callback) {
        return obtainRequest(Request.Method.POST, cmd, json, callback);
    }

    /**
     * Same as obtainPostRequest, but with the GET method.
     */
    public GoatJsonRequest obtainGetRequest(final int cmd, final JSONObject json, final InnerCallback callback) {
        return obtainRequest(Request.Method.GET, cmd, json, callback);
    }


}
