/*
 * Keeps the signed-in user's session data and the SDK settings for the process, backed by
 * SharedPrefs. Most getters load a field from its preference key only when the field is empty, and
 * most savers set the field first and then persist it, retrying with write when writeForResult
 * returns false. Login data comes in through saveUserInfo, which stores the user type, prefixed
 * token, user id and alias id and then starts the Adjust id and Firebase instance id uploads.
 * Server settings come in through saveInitConfig. Every preference access goes through
 * GoatInternal.instance().getContext(), so each call depends on the context GoatInternal holds.
 */
package com.velsavik.sdk.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.velsavik.adsdk.bussiness.DeviceUuidHelper;
import bolts.Task;
import com.velsavik.sdk.database.bean.AccountHistory;
import com.velsavik.sdk.database.dao.AccountHistoryDAO;
import com.velsavik.adsdk.efun.EfunUid;
import com.velsavik.sdk.entity.GoatTrackingEventEntity;
import com.velsavik.sdk.entity.GoatUserEntity;
import com.velsavik.sdk.google.FirebaseTokenUpload;
import com.velsavik.sdk.utils.DataCheck;
import com.velsavik.adsdk.utils.LogUtils;
import com.velsavik.sdk.utils.SHA1;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Shared through instance(), but the public constructor also allows separate instances; each has
 * its own cached fields while all of them read and write the same preference keys.
 */
public class GoatDataHelper {
    /**
     * Device id cache for getUUID; it stays empty until the first call.
     */
    private String uuid;
    private String serviceUrl;
    /**
     * Prepended, with its trailing space, to every token saveUserInfo stores, so a server token
     * "abc" is read back from getToken as "gt abc".
     */
    private final String tokenPrefix = "gt ";
    private String gamesUrl;
    private String payUrl;
    private String token;
    /**
     * The Firebase token caches start as empty strings, so the first getter call reads
     * preferences; the remove methods set them to null, which TextUtils.isEmpty also treats as not
     * loaded.
     */
    private String userWithToken = "";
    private String userWithTokenNew = "";
    private String xkUrl;
    /**
     * Held only in memory and set by saveInitConfig; it stays null until then, which
     * getPaymentLogSwitch reads as false.
     */
    private String mPaymentLogSwitch;
    private String userType;
    private String advertisingId;
    private String loginType;
    private String adjustId;
    private String instanceId;
    private String userId;
    private String userName;
    private String fbOpenId;
    private String gpOpenId;
    /**
     * Zero means not loaded, so a saved alias of 0 is read again from preferences on each
     * getAliasId call.
     */
    private int aliasId;
    private String password;

    /**
     * Reads GOAT_SDK_VERSION_NAME from the application's manifest meta-data; returns "unknown"
     * only when no meta-data Bundle is obtained, and null from Bundle.getString when the bundle
     * exists but lacks the key.
     */
    public String getSdkVersionName(final Context context) {
        ApplicationInfo applicationInfo = DataCheck.getDataTryCatch(new DataCheck.IAssignCallback<ApplicationInfo>() {
            @Override
            public ApplicationInfo assignValue() throws Exception {
                return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            }
        });
        Bundle bundle = DataCheck.getDataIfNoNull(applicationInfo, new DataCheck.IValueCallback<ApplicationInfo, Bundle>() {
            @Override
            public Bundle getValue(ApplicationInfo applicationInfo) throws Exception {
                return applicationInfo.metaData;
            }
        });
        return bundle == null ? "unknown" : bundle.getString("GOAT_SDK_VERSION_NAME");
    }

    public GoatDataHelper() {
    }

    /**
     * Initialization-on-demand holder: the JVM creates the instance on the first instance() call,
     * and class initialization makes that creation happen once across threads.
     */
    private static class Holder {
        private static final GoatDataHelper instance = new GoatDataHelper();
    }

    public static GoatDataHelper instance() {
        return Holder.instance;
    }

    /**
     * Cached getters like this one return the field when it is non-empty, otherwise read the key
     * with an empty-string default and keep the result; an empty stored value therefore means a
     * fresh preference read on every call.
     */
    public String getLoginType() {
        if (TextUtils.isEmpty(loginType)) {
            loginType = SharedPrefs.with(GoatInternal.instance().getContext()).read("goat_login_type", "");
        }
        return loginType;
    }

    /**
     * Savers set the field before persisting, so the next getter sees the value even if both
     * writes fail; write is called only when writeForResult returns false.
     */
    public void saveLoginType(String type) {
        this.loginType = type;
        if (!SharedPrefs.with(GoatInternal.instance().getContext()).writeForResult("goat_login_type", type)) {
            SharedPrefs.with(GoatInternal.instance().getContext()).write("goat_login_type", type);
        }
    }

    /**
     * Unlike getLoginType, the local login type has no field and is read from preferences on each
     * call.
     */
    public String getLocalLoginType() {
        return SharedPrefs.with(GoatInternal.instance().getContext()).read("goat_local_login_type", "");
    }

    public void saveLocalLoginType(String type) {
        if (!SharedPrefs.with(GoatInternal.instance().getContext()).writeForResult("goat_local_login_type", type)) {
            SharedPrefs.with(GoatInternal.instance().getContext()).write("goat_local_login_type", type);
        }
    }

    public String getUserId() {
        if (TextUtils.isEmpty(userId)) {
            userId = SharedPrefs.with(GoatInternal.instance().getContext()).read("goat_user_id", "");
        }
        return userId;
    }
    /**
     * Nulling the field as well as removing the key makes the next getUserId read preferences
     * again and return the empty default.
     */
    public void removeUserId(){
        this.userId = null;
        SharedPrefs.with(GoatInternal.instance().getContext()).remove("goat_user_id");
    }

    public void saveUserId(String userId) {
        this.userId = userId;
        if (!SharedPrefs.with(GoatInternal.instance().getContext()).writeForResult("goat_user_id", userId)) {
            SharedPrefs.with(GoatInternal.instance().getContext()).write("goat_user_id", userId);
        }
    }

    public void saveUserName(String userName) {
        this.userName = userName;
        if (!SharedPrefs.with(GoatInternal.instance().getContext()).writeForResult("goat_user_name", userName)) {
            SharedPrefs.with(GoatInternal.instance().getContext()).write("goat_user_name", userName);
        }
    }

    public String getUserName() {
        if (TextUtils.isEmpty(userName)) {
            userName = SharedPrefs.with(GoatInternal.instance().getContext()).read("goat_user_name", "");
        }
        return userName;
    }

    public void savePassword(String password) {
        this.password = password;
        if (!SharedPrefs.with(GoatInternal.instance().getContext()).writeForResult("goat_user_password", password)) {
            SharedPrefs.with(GoatInternal.instance().getContext()).write("goat_user_password", password);
        }
    }

    public String getPassword() {
        if (TextUtils.isEmpty(password)) {
            password = SharedPrefs.with(GoatInternal.instance().getContext()).read("goat_user_password", "");
        }
        return password;
    }

    public void saveFbOpenId(String openId) {
        this.fbOpenId = openId;
        if (!SharedPrefs.with(GoatInternal.instance().getContext()).writeForResult("goat_fb_open_id", openId)) {
            SharedPrefs.with(GoatInternal.instance().getContext()).write("goat_fb_open_id", openId);
        }
    }

    public String getFbOpenId() {
        if (TextUtils.isEmpty(fbOpenId)) {
            fbOpenId = SharedPrefs.with(GoatInternal.instance().getContext()).read("goat_fb_open_id", "");
        }
        return fbOpenId;
    }

    public void saveGpOpenId(String openId) {
        this.gpOpenId = openId;
        if (!SharedPrefs.with(GoatInternal.instance().getContext()).writeForResult("goat_gp_open_id", openId)) {
            SharedPrefs.with(GoatInternal.instance().getContext()).write("goat_gp_open_id", openId);
        }
    }

    public String getGpOpenId() {
        if (TextUtils.isEmpty(gpOpenId)) {
            gpOpenId = SharedPrefs.with(GoatInternal.instance().getContext()).read("goat_gp_open_id", "");
        }
        return gpOpenId;
    }

    /**
     * Uses the int overload of writeForResult and falls back to writeInt.
     */
    public void saveAliasId(int aliasId) {
        this.aliasId = aliasId;
        if (!SharedPrefs.with(GoatInternal.instance().getContext()).writeForResult("goat_alias_id", aliasId)) {
            SharedPrefs.with(GoatInternal.instance().getContext()).writeInt("goat_alias_id", aliasId);
        }
    }

    public int getAliasId() {
        if (aliasId == 0) {
            aliasId = SharedPrefs.with(GoatInternal.instance().getContext()).readInt("goat_alias_id", 0);
        }
        return aliasId;
    }

    /**
     * Returns the custom URL saved by saveInitConfig when non-empty, else the built-in default;
     * because the config step saves "" for a missing cs_url, an absent key also leads to the
     * default. Once resolved, the field is reused until the next save.
     */
    public String getServiceUrl() {
        if (TextUtils.isEmpty(serviceUrl)) {
            String customUrl = SharedPrefs.with(GoatInternal.instance().getContext()).read("goat_custom_service_url");
            if (!TextUtils.isEmpty(customUrl)) {
                this.serviceUrl = customUrl;
            } else {
                this.serviceUrl = "https://api.velsavik.com/web/cs";
            }
        }
        return this.serviceUrl;
    }

    private void saveServiceUrl(String url) {
        this.serviceUrl = url;
        if (!SharedPrefs.with(GoatInternal.instance().getContext()).writeForResult("goat_custom_service_url", url)) {
            SharedPrefs.with(GoatInternal.instance().getContext()).write("goat_custom_service_url", url);
        }
    }

    /**
     * Same fallback as getServiceUrl, using the gt_url value from the init config.
     */
    public String getRechargeUrl() {
        if (TextUtils.isEmpty(payUrl)) {
            String customUrl = SharedPrefs.with(GoatInternal.instance().getContext()).read("goat_recharge_url");
            if (!TextUtils.isEmpty(customUrl)) {
                payUrl = customUrl;
            } else {
                payUrl = "https://api.velsavik.com/api/v1/wpay/index";
            }
        }
        return this.payUrl;
    }

    private void saveRechargeUrl(String url) {
        this.payUrl = url;
        if (!SharedPrefs.with(GoatInternal.instance().getContext()).writeForResult("goat_recharge_url", url)) {
            SharedPrefs.with(GoatInternal.instance().getContext()).write("goat_recharge_url", url);
        }
    }

    /**
     * No built-in fallback: returns whatever the preferences hold for the key, read through the
     * single-argument read.
     */
    public String getXkUrl() {
        if (TextUtils.isEmpty(xkUrl)) {
            xkUrl = SharedPrefs.with(GoatInternal.instance().getContext()).read("goat_xk_url");
        }
        return xkUrl;
    }

    private void saveXkUrl(String url) {
        this.xkUrl = url;
        if (!SharedPrefs.with(GoatInternal.instance().getContext()).writeForResult("goat_xk_url", url)) {
            SharedPrefs.with(GoatInternal.instance().getContext()).write("goat_xk_url", url);
        }
    }

    /**
     * Like getXkUrl, this has no built-in fallback.
     */
    public String getGameUrl() {
        if (TextUtils.isEmpty(gamesUrl)) {
            gamesUrl = SharedPrefs.with(GoatInternal.instance().getContext()).read("goat_games_url");
        }
        return gamesUrl;
    }

    private void saveGameUrl(String url) {
        this.gamesUrl = url;
        if (!SharedPrefs.with(GoatInternal.instance().getContext()).writeForResult("goat_games_url", url)) {
            SharedPrefs.with(GoatInternal.instance().getContext()).write("goat_games_url", url);
        }
    }

    /**
     * Every key is written, missing ones as "", which overwrites earlier stored values; for
     * example, a config without game_url leaves getGameUrl returning the empty stored value. A
     * null config changes nothing.
     */
    public void saveInitConfig(JSONObject config) {
        if (config == null) {
            return;
        }
        saveServiceUrl(config.optString("cs_url", ""));
        saveRechargeUrl(config.optString("gt_url", ""));
        saveXkUrl(config.optString("xk_url", ""));
        saveGameUrl(config.optString("game_url", ""));
        // The payment log switch is kept only in memory, so after a process restart it reads as
        // false until saveInitConfig runs again.
        savePaymentLogSwitch(config.optString("upload_payment_log", ""));
    }

    private void savePaymentLogSwitch(String paymentLogSwitch) {
        this.mPaymentLogSwitch = paymentLogSwitch;
    }

    /**
     * Boolean.valueOf(String) is true only for "true" in any letter case: "TRUE" gives true, while
     * "1" or null give false.
     */
    public boolean getPaymentLogSwitch() {
        boolean result = false;
        try {
            result = Boolean.valueOf(mPaymentLogSwitch);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }


    /**
     * Empty or null accounts are ignored; the password is stored after SHA1.base64encode of its
     * bytes in the platform default charset.
     */
    public void saveHistory(String account, String pwd) {
        if (!TextUtils.isEmpty(account)) {
            AccountHistory accountHistory = new AccountHistory();
            accountHistory.setAccount(account);
            accountHistory.setPwd(SHA1.base64encode(pwd.getBytes()));
            AccountHistoryDAO.getInstance().insert(accountHistory);
        }
    }

    /**
     * Returns null when data is null or has no userId; in the second case the user type and token
     * are still saved, so the stored token can change without a user entity being built.
     */
    public GoatUserEntity saveUserInfo(JSONObject data) {
        if (data != null) {
            String nick = data.optString("nick", "");
            String username = data.optString("username", "");
            String userId = data.optString("userId", "");
            String email = data.optString("email", "");
            String avatar = data.optString("avatar", "");
            boolean create = data.optBoolean("create", false);
            boolean reset = data.optBoolean("reset", false);
            boolean bound = data.optBoolean("bound", false);
            String token = data.optString("token", "");
            String userType = data.optString("userType", "");
            int aliasId = data.optInt("aliasId", 0);
            String timestamp = data.optString("timestamp", "");
            String unionId = data.optString("unionId", "");
            String reg_time = data.optString("reg_time", "");
            String sign = data.optString("sign", "");

            if (!TextUtils.isEmpty(userType)) {
                saveUserType(userType);
            }
            if (!TextUtils.isEmpty(token)) {
                // the stored token carries the prefix, the entity gets the raw one
                saveToken(tokenPrefix + token);
            }
            // Only a response with a user id persists the id and alias and starts the uploads.
            if (!TextUtils.isEmpty(userId)) {
                GoatUserEntity entity = GoatUserEntity.create(nick, username, userId, email, avatar, create, reset, bound, token, userType, aliasId);
                entity.setUnionId(unionId);
                entity.setRegTime(reg_time);
                entity.setData(data);
                entity.setTimestamp(timestamp);
                entity.setSign(sign);

                saveUserId(userId);
                saveAliasId(aliasId);
                //  upload adjustId
                UploadAdjustIdTask.uploadAdjustId(userId);

                // Both uploads receive the user id as an argument rather than reading it back from
                // this helper.
                FirebaseTokenUpload.uploadInstanceId(userId);
                return entity;
            }
        }
        return null;
    }

    /**
     * Stored under goat_user_login_type, separate from the goat_login_type key that saveLoginType
     * uses.
     */
    public void saveUserType(String userType) {
        this.userType = userType;
        if (!SharedPrefs.with(GoatInternal.instance().getContext()).writeForResult("goat_user_login_type", userType)) {
            SharedPrefs.with(GoatInternal.instance().getContext()).write("goat_user_login_type", userType);
        }
    }

    public String getUserType() {
        if (TextUtils.isEmpty(userType)) {
            userType = SharedPrefs.with(GoatInternal.instance().getContext()).read("goat_user_login_type");
        }
        return userType;
    }

    /**
     * Stores the token exactly as given; only saveUserInfo adds tokenPrefix.
     */
    public void saveToken(String token) {
        this.token = token;
        if (!SharedPrefs.with(GoatInternal.instance().getContext()).writeForResult("goat_user_token", token)) {
            SharedPrefs.with(GoatInternal.instance().getContext()).write("goat_user_token", token);
        }
    }

    public String getToken() {
        if (TextUtils.isEmpty(token)) {
            token = SharedPrefs.with(GoatInternal.instance().getContext()).read("goat_user_token");
        }
        return token;
    }

    public void removeToken(){
        this.token = null;
        SharedPrefs.with(GoatInternal.instance().getContext()).remove("goat_user_token");
    }

    /**
     * The two Firebase token slots use separate keys and fields, and nothing in this class copies
     * one into the other.
     */
    public void saveFbTokenWithUserNew(String token) {
        this.userWithTokenNew = token;
        if (!SharedPrefs.with(GoatInternal.instance().getContext()).writeForResult("goat_firebase_instance_id_user_new", token)) {
            SharedPrefs.with(GoatInternal.instance().getContext()).write("goat_firebase_instance_id_user_new", token);
        }
    }

    public String getFbTokenWithUserNew() {
        if (TextUtils.isEmpty(userWithTokenNew)) {
            userWithTokenNew = SharedPrefs.with(GoatInternal.instance().getContext()).read("goat_firebase_instance_id_user_new");
        }
        return userWithTokenNew;
    }

    public void removeFbTokenWithUserNew(){
        this.userWithTokenNew = null;
        SharedPrefs.with(GoatInternal.instance().getContext()).remove("goat_firebase_instance_id_user_new");
    }

    public void saveFbTokenWithUser(String token) {
        this.userWithToken = token;
        if (!SharedPrefs.with(GoatInternal.instance().getContext()).writeForResult("goat_firebase_instance_id_user_id", token)) {
            SharedPrefs.with(GoatInternal.instance().getContext()).write("goat_firebase_instance_id_user_id", token);
        }
    }

    public String getFbTokenWithUser() {
        if (TextUtils.isEmpty(userWithToken)) {
            userWithToken = SharedPrefs.with(GoatInternal.instance().getContext()).read("goat_firebase_instance_id_user_id");
        }
        return userWithToken;
    }

    public void removeFbTokenWithUser(){
        this.userWithToken = null;
        SharedPrefs.with(GoatInternal.instance().getContext()).remove("goat_firebase_instance_id_user_id");
    }

    /**
     * Each value goes through its matching saver, which skips empty strings and leaves the earlier
     * stored value in place.
     */
    public void saveRoleInfo(GoatTrackingEventEntity entity) {
        saveRoleId(entity.getRoleID());                         //  Role id
        saveRoleName(entity.getRoleName());                     //  Role Name
        saveRoleLevel("" + entity.getRoleLevel());              //  Role Level
        saveServerId("" + entity.getServerID());                //  Server id
        saveServerName(entity.getServerName());                 //  Server Name
    }

    /**
     * Level and server id are ints turned into strings, so they are never empty and always
     * overwrite; a level of 0 is stored as "0", while an empty roleId or serverName keeps the
     * previous value.
     */
    public void saveRoleInfo(String roleId, String roleName, int roleLevel, int serverId, String serverName) {
        saveRoleId(roleId);                     //  Role id
        saveRoleName(roleName);                 //  Role Name
        saveRoleLevel("" + roleLevel);          //  Role Level
        saveServerId("" + serverId);            //  Server id
        saveServerName(serverName);             //  Server Name
    }

    /** Forgets the role: the savers keep the stored value when handed an empty one. */
    public void removeRoleInfo() {
        for (String key : new String[]{"goat_role_id", "goat_role_name", "goat_role_level", "goat_server_id", "goat_server_name"}) {
            SharedPrefs.with(GoatInternal.instance().getContext()).remove(key);
        }
    }

    /**
     * Role and server savers ignore null or empty input and use plain write with no result check;
     * their getters have no field and read preferences on each call with an empty-string default.
     */
    public void saveRoleId(String roleId) {
        if (!TextUtils.isEmpty(roleId))
            SharedPrefs.with(GoatInternal.instance().getContext()).write("goat_role_id", roleId);
    }

    public String getRoleId() {
        return SharedPrefs.with(GoatInternal.instance().getContext()).read("goat_role_id", "");
    }

    public void saveRoleName(String roleName) {
        if (!TextUtils.isEmpty(roleName))
            SharedPrefs.with(GoatInternal.instance().getContext()).write("goat_role_name", roleName);
    }

    public String getRoleName() {
        return SharedPrefs.with(GoatInternal.instance().getContext()).read("goat_role_name", "");
    }

    public void saveRoleLevel(String roleLevel) {
        if (!TextUtils.isEmpty(roleLevel))
            SharedPrefs.with(GoatInternal.instance().getContext()).write("goat_role_level", roleLevel);
    }

    public String getRoleLevel() {
        return SharedPrefs.with(GoatInternal.instance().getContext()).read("goat_role_level", "");
    }

    public void saveServerId(String serverId) {
        if (!TextUtils.isEmpty(serverId))
            SharedPrefs.with(GoatInternal.instance().getContext()).write("goat_server_id", serverId);
    }

    public String getServerId() {
        return SharedPrefs.with(GoatInternal.instance().getContext()).read("goat_server_id", "");
    }

    public void saveServerName(String serverName) {
        if (!TextUtils.isEmpty(serverName))
            SharedPrefs.with(GoatInternal.instance().getContext()).write("goat_server_name", serverName);
    }

    public String getServerName() {
        return SharedPrefs.with(GoatInternal.instance().getContext()).read("goat_server_name", "");
    }

    /**
     * Caches a non-empty Adjust adid; if Adjust has none yet, it returns "" and asks Adjust again
     * on the next call.
     */
    public String getAdjustID() {
        if (TextUtils.isEmpty(adjustId)) {
            adjustId = Adjust.getAdid();
        }
        if (TextUtils.isEmpty(adjustId)) {
            adjustId = "";
        }
        return adjustId;
    }

    /**
     * One-way flag: this class only ever writes true to it and never clears it.
     */
    public boolean isUpAdjustID() {
        return SharedPrefs.with(GoatInternal.instance().getContext()).readBoolean("goat_adjust_id", false);
    }

    public void saveUpAdjustID() {
        if (!SharedPrefs.with(GoatInternal.instance().getContext()).writeBooleanForResult("goat_adjust_id", true)) {
            SharedPrefs.with(GoatInternal.instance().getContext()).writeBoolean("goat_adjust_id", true);
        }
    }

    /**
     * Separate flag under its own key, independent of isUpAdjustID.
     */
    public boolean isUpAdjustIDnew() {
        return SharedPrefs.with(GoatInternal.instance().getContext()).readBoolean("goat_adjust_id_new", false);
    }

    public void saveUpAdjustIDnew() {
        if (!SharedPrefs.with(GoatInternal.instance().getContext()).writeBooleanForResult("goat_adjust_id_new", true)) {
            SharedPrefs.with(GoatInternal.instance().getContext()).writeBoolean("goat_adjust_id_new", true);
        }
    }

    /**
     * Set to true only; isInstallLog reads it back with false as the default.
     */
    public void saveInstallLogTag() {
        if (!SharedPrefs.with(GoatInternal.instance().getContext()).writeBooleanForResult("goat_install_log", true)) {
            SharedPrefs.with(GoatInternal.instance().getContext()).writeBoolean("goat_install_log", true);
        }
    }

    public boolean isInstallLog() {
        return SharedPrefs.with(GoatInternal.instance().getContext()).readBoolean("goat_install_log", false);
    }

    /**
     * For game id "10002", the EfunUid value is checked on every call and replaces the cached id
     * whenever it is non-empty; otherwise the DeviceUuidHelper id is fetched once and reused while
     * the field stays set.
     */
    public String getUUID() {
        String gameId = VelsaVikConfig.getInstance().getGameId();

        // game 10002 reuses the Efun device id when one is available
        if ("10002".equals(gameId)) {
            String efunUuid = EfunUid.getEfunUUid(GoatInternal.instance().getContext());
            LogUtils.i("efunUUID: " + efunUuid);
            if (!TextUtils.isEmpty(efunUuid)) {
                uuid = efunUuid;
            }
        }

        if (TextUtils.isEmpty(uuid)) {
            uuid = DeviceUuidHelper.getInstance().getUuid(GoatInternal.instance().getContext()).toString();
            LogUtils.i("goatUUID: " + uuid);
        }

        return uuid;
    }

    /**
     * Non-blocking: while no id is cached, it returns "" and starts a background lookup through
     * Task.callInBackground, which fills the field through setAdvertisingId; a later call returns
     * the id once it is set. Each call made before a lookup finishes starts another lookup.
     */
    public String getAdvertisingId() {
        if (TextUtils.isEmpty(advertisingId)) {
            Task.callInBackground(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(GoatInternal.instance().getContext());
                    if (adInfo != null && !TextUtils.isEmpty(adInfo.getId())) {
                        setAdvertisingId(adInfo.getId());
                    }
                    return null;
                }
            });
            return "";
        }
        return advertisingId;
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    /**
     * First-pay marker, false until setFirstPay runs; this class never resets it.
     */
    public boolean hasFirstPay() {
        return SharedPrefs.with(GoatInternal.instance().getContext()).readBoolean("goat_first_pay", false);
    }

    public void setFirstPay() {
        if (!SharedPrefs.with(GoatInternal.instance().getContext()).writeBooleanForResult("goat_first_pay", true)) {
            SharedPrefs.with(GoatInternal.instance().getContext()).writeBoolean("goat_first_pay", true);
        }
    }
}
