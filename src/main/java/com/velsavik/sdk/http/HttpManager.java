/*
 * Static front door for the SDK's server calls. Each method passes its arguments unchanged to the
 * method of the same name on the shared instance from VolleyHelper.getInstance(). Nothing here
 * validates, stores or reorders anything, so null or empty arguments reach VolleyHelper exactly as
 * given. Where a method takes an InnerCallback, the caller sees only what VolleyHelper reports
 * through it.
 */
package com.velsavik.sdk.http;

import com.velsavik.sdk.entity.GoatPayEntity;
import com.velsavik.sdk.http.callback.InnerCallback;

import java.util.Map;

import org.json.JSONObject;

public class HttpManager {

    /**
     * init and initGame are separate calls into VolleyHelper. This class neither calls one from
     * the other nor enforces any order between them.
     */
    public static void init() {
        VolleyHelper.getInstance().init();
    }

    public static void initGame() {
        VolleyHelper.getInstance().initGame();
    }

    public static void visitorLogin(final InnerCallback callback) {
        VolleyHelper.getInstance().visitorLogin(callback);
    }
    /**
     * email comes before pwd. Both are Strings, so swapping them still compiles and would send
     * each value in the other's place.
     */
    public static void login(String email, String pwd, final InnerCallback callback) {
        VolleyHelper.getInstance().login(email,pwd,callback);
    }
    public static void  tokenRefresh(final InnerCallback callback) {
        VolleyHelper.getInstance().tokenRefresh(callback);
    }

    public static void  socialLogin(String openId, String openUserInfo, String type,
                                    final InnerCallback callback) {
        VolleyHelper.getInstance().socialLogin(openId, openUserInfo, type, callback);
    }

    public static void register(String email, String pwd, String captchaCode,
                                final InnerCallback callback) {
        VolleyHelper.getInstance().register(email, pwd, captchaCode, callback);
    }

    public static void changePassword(String oldPwd, String newPwd, final InnerCallback callback) {
        VolleyHelper.getInstance().changePassword(oldPwd, newPwd, callback);
    }

    /**
     * loginOut takes no callback, so this facade gives the caller no result or error for it.
     */
    public static void loginOut() {
        VolleyHelper.getInstance().loginOut();
    }

    /**
     * The first two parameters are openUserInfo then openId, the reverse of socialLogin. Because
     * all are Strings, passing them in socialLogin's order compiles and swaps the values sent.
     */
    public static void bindingSocial(String openUserInfo, String openId, String type,InnerCallback callback) {
        VolleyHelper.getInstance().bindingSocial(openUserInfo, openId, type, callback);
    }

    public static void bindingEmail(String email, String pwd, String captchaCode,
                                    final InnerCallback callback) {
        VolleyHelper.getInstance().bindingEmail(email, pwd, captchaCode, callback);
    }

    public static void sendEmail(String email, final InnerCallback callback) {
        VolleyHelper.getInstance().sendEmail(email, callback);
    }

    public static void resetPassword(String email, String pwd, String captchaCode,
                                     final InnerCallback callback) {
        VolleyHelper.getInstance().resetPassword(email, pwd, captchaCode, callback);
    }

    /**
     * serverId is an int, while serverName, roleId and roleName are strings; all are forwarded as
     * given.
     */
    public static void userRole(int serverId, String serverName, String roleId, String roleName,
                                final InnerCallback callback) {
        VolleyHelper.getInstance().userRole(serverId, serverName, roleId, roleName, callback);
    }

    /**
     * upAdjustId takes only a callback, while upAdjustIdNew also forwards a userId. What each one
     * sends is decided inside VolleyHelper.
     */
    public static void upAdjustId(InnerCallback callback) {
        VolleyHelper.getInstance().upAdjustId(callback);
    }

    public static void upAdjustIdNew(String userId,InnerCallback callback) {
        VolleyHelper.getInstance().upAdjustIdNew(userId,callback);
    }

    public static void upInstallLog(JSONObject jsonObject, InnerCallback callback) {
        VolleyHelper.getInstance().upInstallLog(jsonObject,callback);
    }

    public static void uploadFirebaseToken(String firebaseToken, final InnerCallback callback) {
        VolleyHelper.getInstance().uploadFirebaseToken(firebaseToken, callback);
    }

    public static void uploadFirebaseTokenNew(String token, String userId, InnerCallback callback) {
        VolleyHelper.getInstance().uploadFirebaseTokenNew(token, userId, callback);
    }

    public static void loadAnnouncement(InnerCallback callback) {
        VolleyHelper.getInstance().loadAnnouncement(callback);
    }

    public static void getRedDot(InnerCallback callback) {
        VolleyHelper.getInstance().getRedDot(callback);
    }

    public static void upUserInfo(String userInfoJson, InnerCallback callback) {
        VolleyHelper.getInstance().upUserInfo(userInfoJson, callback);
    }

    /**
     * order and preVerify both forward a GoatPayEntity; preVerify also forwards an orderId and an
     * openId ahead of it.
     */
    public static void order(GoatPayEntity entity, InnerCallback callback) {
        VolleyHelper.getInstance().order(entity, callback);
    }

    /**
     * The three Strings go in the order openId, extral, orderId. A mix-up with verifyBazaar's
     * order, where extral comes first, still compiles.
     */
    public static void verifyOrder(String openId, String extral, String orderId, InnerCallback callback) {
        VolleyHelper.getInstance().verifyOrder(openId, extral, orderId, callback);
    }

    public static void preVerify(String orderId, String openId, GoatPayEntity entity, InnerCallback callback) {
        VolleyHelper.getInstance().preVerify(orderId, openId, entity, callback);
    }

    /**
     * extral is the first argument here but the second in verifyOrder.
     */
    public static void verifyBazaar(String extral, String purchaseToken, String signature, InnerCallback callback) {
        VolleyHelper.getInstance().verifyBazaar(extral, purchaseToken, signature, callback);
    }

    /**
     * messageId and openTime are both Strings and are forwarded in that order.
     */
    public static void openMessages(String messageId,String openTime,InnerCallback callback){
        VolleyHelper.getInstance().openMessages(messageId,openTime,callback);
    }

    /**
     * paymentLog forwards a whole String map, while commonLogTrack takes its log data as a single
     * String.
     */
    public static void paymentLog(Map<String, String> map, InnerCallback callback) {
        VolleyHelper.getInstance().paymentLog(map, callback);
    }

    public static void commonLogTrack(String logs, InnerCallback callback) {
        VolleyHelper.getInstance().commonLogTrack(logs, callback);
    }

    /**
     * cancelOrder and queryOrderState both identify the order by orderId alone.
     */
    public static void cancelOrder(String orderId, InnerCallback callback) {
        VolleyHelper.getInstance().cancelOrder(orderId, callback);
    }

    public static void  queryOrderState(String orderId, InnerCallback callback) {
        VolleyHelper.getInstance().queryOrderState(orderId, callback);
    }

}
