/*
 * Routes the game bridge's calls to account, payment, ad and web services and turns every result
 * into a DispatcherManager call on the dispatcher the caller passed. Login and bind results go
 * through UserAnswer, which builds a UnionUser and records it in AuthManager; results without data
 * go through NoneAnswer. A payment first asks the game service for channels and falls back to
 * GoatInternal.pay. Owned purchases are listed through an IabHelper that is set up on first use
 * and kept in billing, then cached in ownedPurchases by token so doOOAPConsume can verify and
 * consume them. currentRole, set by trackRole, feeds event tracking and the heartbeat that
 * uploadHbLogs posts on the main-thread handler.
 */
package com.dalrevex.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalrevex.sdk.applovin.UnionApplovin;
import com.dalrevex.sdk.auth.AuthManager;
import com.dalrevex.sdk.bean.GooglePurchase;
import com.dalrevex.sdk.bean.None;
import com.dalrevex.sdk.bean.UnionPay;
import com.dalrevex.sdk.bean.UnionRole;
import com.dalrevex.sdk.bean.UnionShareInfo;
import com.dalrevex.sdk.bean.UnionUser;
import com.dalrevex.sdk.common.interfaces.AdListener;
import com.dalrevex.sdk.common.interfaces.AdLoadListener;
import com.dalrevex.sdk.common.interfaces.Dispatcher;
import com.dalrevex.sdk.common.interfaces.DispatcherCallback;
import com.dalrevex.sdk.common.interfaces.DispatcherManager;
import com.dalrevex.sdk.common.interfaces.UnionListener;
import com.dalrevex.sdk.common.utils.Device;
import com.dalrevex.sdk.http.UnionHttpApi;
import com.dalrevex.sdk.http.request.ShareConfigData;
import com.dalrevex.sdk.playgames.UnionPlayGames;
import com.dalrevex.sdk.playgames.authentication.PlayGamesSignIn;
import com.dalrevex.sdk.pst.Pst;
import com.dalrevex.sdk.pst.bean.PstResult;
import com.dalrevex.sdk.share.ShareLinkPicture;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.JsonObject;
import com.velsavik.adsdk.utils.ResUtils;
import com.velsavik.sdk.callback.GoatBindCallback;
import com.velsavik.sdk.callback.GoatLoginCallback;
import com.velsavik.sdk.callback.GoatPayCallback;
import com.velsavik.sdk.callback.GoatResetPasswordCallback;
import com.velsavik.sdk.callback.GoatSendEmailCallback;
import com.velsavik.sdk.callback.GoatShareCallback;
import com.velsavik.sdk.entity.GoatPayEntity;
import com.velsavik.sdk.entity.GoatTrackingEventEntity;
import com.velsavik.sdk.entity.GoatUserEntity;
import com.velsavik.sdk.http.HttpManager;
import com.velsavik.sdk.http.callback.ReviewCallback;
import com.velsavik.sdk.http.callback.SocialBindCallback;
import com.velsavik.sdk.http.callback.VerifyCallback;
import com.velsavik.sdk.internal.CallbackManager;
import com.velsavik.sdk.internal.GoatAdjustHelper;
import com.velsavik.sdk.internal.GoatDataHelper;
import com.velsavik.sdk.internal.GoatInternal;
import com.velsavik.sdk.pay.util.IabHelper;
import com.velsavik.sdk.pay.util.IabResult;
import com.velsavik.sdk.pay.util.Inventory;
import com.velsavik.sdk.pay.util.Purchase;
import com.velsavik.sdk.view.ViewManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The facade the game's bridge calls. Accounts, payment and web pages go through the GOAT SDK
 * (GoatInternal); ads through UnionApplovin; the payment-channel screen through Pst; the rest
 * through the game service (UnionHttpApi). Results reach the dispatcher each call is given.
 */
public class UnionSDK {
    /**
     * Delay in milliseconds between heartbeat posts: 60 × 1000 = 60 000, one minute.
     */
    private static final long HEARTBEAT_INTERVAL = 60 * 1000;
    /**
     * Built eagerly, so every caller shares this one object and the fields below.
     */
    private static final UnionSDK instance = new UnionSDK();

    /**
     * Bound to the main looper, so the heartbeat runs on the UI thread whichever thread called
     * uploadHbLogs.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Product ids from setSkuList; getOOAPShopList asks for their details only when this list is
     * non-empty.
     */
    private final List<String> skuList = new ArrayList<>();
    /**
     * Purchases from inventory queries, keyed by purchase token, so doOOAPConsume can find the
     * Purchase object to consume from the token the game sends back; an entry is removed when it
     * is handed to consume.
     */
    private final Map<String, Purchase> ownedPurchases = new HashMap<>();
    private UnionListener unionListener;
    private UnionRole currentRole;
    /**
     * The running heartbeat task, or null when none is scheduled; kept so closeHBLogs can remove
     * it from the handler.
     */
    private Runnable heartbeat;
    /**
     * Set only after a successful setup in withBilling, then reused by every later billing call.
     */
    private IabHelper billing;

    public static UnionSDK getInstance() {
        return instance;
    }

    /**
     * GoatInternal, Device and Play Games are initialized in that order before ads. When
     * UnionApplovin is enabled it receives the dispatcher and answers it; otherwise success with
     * an empty JsonObject is sent here at once.
     */
    public void initSDK(Application application, Activity activity, Dispatcher<JsonObject> dispatcher) {
        GoatInternal.instance().init(activity);
        Device.init(activity);
        UnionPlayGames.init(activity);
        if (UnionApplovin.enable(activity)) {
            UnionApplovin.initSDK(activity, activity, dispatcher);
        } else {
            DispatcherManager.getInstance().onSuccess(dispatcher, "init success", new JsonObject());
        }
    }

    public String getPlatform(Activity activity) {
        return GoatInternal.instance().getPlatform();
    }

    public String getDeviceId(Activity activity) {
        return GoatInternal.instance().getDeviceId();
    }

    /**
     * Returns 1 only when Play services report ConnectionResult.SUCCESS; any other status gives 0.
     */
    public int hasGooglePlayServices(Activity activity) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS ? 1 : 0;
    }

    public void setLanguage(Activity activity, String language) {
        Device.setLanguage(language);
    }

    /**
     * Replaces the whole list: the ids are copied into skuList, so later changes to the caller's
     * list are not seen.
     */
    public void setSkuList(Activity activity, List<String> skus) {
        skuList.clear();
        skuList.addAll(skus);
    }

    public void setUnionListener(UnionListener listener) {
        this.unionListener = listener;
    }

    // ---------------------------------------------------------------- accounts

    /**
     * Signs in with the stored token, or as a visitor. A stored token the service rejects ends the
     * session, which the UnionListener hears.
     */
    public void signIn(Activity activity, final Dispatcher<UnionUser> dispatcher) {
        // Read before login because the failure branch compares it with the token after the
        // attempt: a token present before and empty after a failed login is taken as a rejected
        // session.
        final boolean hadToken = !TextUtils.isEmpty(GoatDataHelper.instance().getToken());
        final GoatLoginCallback callback = new UserAnswer("login success", dispatcher);
        GoatInternal.instance().login(new GoatLoginCallback() {
            @Override
            public void onSuccess(GoatUserEntity userEntity) {
                callback.onSuccess(userEntity);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // endSession runs before the failure reaches the dispatcher, so the
                // UnionListener's logout comes first. A failure with no token at the start, or one
                // that leaves the token in place, only answers the dispatcher.
                if (hadToken && TextUtils.isEmpty(GoatDataHelper.instance().getToken())) {
                    endSession();
                }
                callback.onFailure(errCode, errMsg);
            }
        });
    }

    public void defaultLogin(Activity activity, Dispatcher<UnionUser> dispatcher) {
        // Visitor login skips the stored-token check, so a failure here never calls endSession.
        GoatInternal.instance().visitorLogin(new UserAnswer("login success", dispatcher));
    }

    public void signInWithAccount(Activity activity, String account, String password, Dispatcher<UnionUser> dispatcher) {
        GoatInternal.instance().userLogin(account, password, new UserAnswer("login success", dispatcher));
    }

    public void signInWithThird(Activity activity, String type, Dispatcher<UnionUser> dispatcher) {
        GoatInternal.instance().socialLogin(activity, type, new UserAnswer("login success", dispatcher));
    }

    public void signInWithGID(Activity activity, Dispatcher<UnionUser> dispatcher) {
        GoatInternal.instance().loginUI(new UserAnswer("login success", dispatcher));
    }

    /**
     * The user centre: switching account answers onSwitch, binding answers onBind and logging out
     * answers onLogout.
     */
    public void startProfile(Activity activity, UnionRole role, Dispatcher<UnionUser> onSwitch,
                             Dispatcher<UnionUser> onBind, final Dispatcher<None> onLogout) {
        // Switch and bind results go through UserAnswer, which also replaces the user in
        // AuthManager. The logout Runnable clears that user and answers onLogout with None; unlike
        // endSession it neither stops the heartbeat nor calls the UnionListener.
        ViewManager.showUserCenter(new UserAnswer("login success", onSwitch), new UserAnswer("bind success", onBind), new Runnable() {
            @Override
            public void run() {
                AuthManager.setLoginUser(null);
                DispatcherManager.getInstance().onSuccess(onLogout, "logout success", new None());
            }
        });
    }

    public void bindWithThird(final Activity activity, String type, final Dispatcher<UnionUser> dispatcher) {
        // Any type other than "pgs" goes to GoatInternal.binding with null account, password and
        // captcha; only Play Games needs its own sign-in first.
        if (!"pgs".equals(type)) {
            GoatInternal.instance().binding(null, null, null, type, new UserAnswer("bind success", dispatcher));
            return;
        }
        // Play Games gives a server auth code; the game service resolves the player from it.
        String serverClientId = ResUtils.getStringValue(activity, "goat_games_google_client_id");
        UnionPlayGames.signIn(activity, serverClientId, new PlayGamesSignIn.SignInCallback() {
            @Override
            public void onSuccess(String authCode) {
                // The dispatcher is reached through this UserAnswer registered with
                // CallbackManager, not through the SocialBindCallback below, which is built
                // without it; registering first puts it in place before the request starts.
                CallbackManager.getInstance().addBindCallback(new UserAnswer("bind success", dispatcher));
                // The same auth code is passed as both of the first two arguments, with "pgs" as
                // the type.
                HttpManager.bindingSocial(authCode, authCode, "pgs", new SocialBindCallback());
            }

            @Override
            public void onFailure(int errCode) {
                // The Play Games error code is passed on unchanged as the failure code.
                DispatcherManager.getInstance().onFailure(dispatcher, errCode, "Play Games sign-in failed");
            }
        });
    }

    public void bindWithAccount(Activity activity, String account, String password, String captcha, Dispatcher<UnionUser> dispatcher) {
        // Account binding uses the "common" type and carries the captcha sent by sendGuardCode.
        GoatInternal.instance().binding(account, password, captcha, "common", new UserAnswer("bind success", dispatcher));
    }

    public void sendGuardCode(Activity activity, String account, Dispatcher<None> dispatcher) {
        GoatInternal.instance().sendEmail(account, new NoneAnswer(dispatcher));
    }

    public void forgotPassword(Activity activity, String account, String password, String captcha, Dispatcher<None> dispatcher) {
        GoatInternal.instance().resetPassword(account, password, captcha, new NoneAnswer(dispatcher));
    }

    public void changePassword(Activity activity, String oldPassword, String newPassword, Dispatcher<None> dispatcher) {
        GoatInternal.instance().changePassword(oldPassword, newPassword, new NoneAnswer(dispatcher));
    }

    /**
     * Deletes the account on the game service, then logs out; the UnionListener hears the end of
     * the session.
     */
    public void revokeAccount(Activity activity, final Dispatcher<None> dispatcher) {
        // Nothing is logged out unless deletion succeeds; on failure or error only the dispatcher
        // hears.
        UnionHttpApi.deleteAccount(activity, new DispatcherCallback<None>() {
            @Override
            public void onSuccess(String message, None data) {
                GoatInternal.instance().logOut();
                // The dispatcher is answered before endSession, so the game sees the delete result
                // before the UnionListener's logout.
                DispatcherManager.getInstance().onSuccess(dispatcher, message, new None());
                endSession();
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

    /**
     * Clears the stored user and the heartbeat, then calls the listener if one is set. Called when
     * a stored token is rejected at sign-in and after account deletion.
     */
    private void endSession() {
        AuthManager.setLoginUser(null);
        // closeHBLogs does not use its activity argument, so null is passed.
        closeHBLogs(null);
        if (unionListener != null) {
            unionListener.logout();
        }
    }

    /** A user result of the GOAT SDK (login or bind), answered as the signed-in user. */
    private static class UserAnswer implements GoatLoginCallback, GoatBindCallback {
        /**
         * The success message: "login success" or "bind success", chosen by the caller.
         */
        private final String message;
        private final Dispatcher<UnionUser> dispatcher;

        UserAnswer(String message, Dispatcher<UnionUser> dispatcher) {
            this.message = message;
            this.dispatcher = dispatcher;
        }

        @Override
        public void onSuccess(GoatUserEntity userEntity) {
            // toUnionUser also stores the user in AuthManager before the dispatcher is answered.
            DispatcherManager.getInstance().onSuccess(dispatcher, message, toUnionUser(userEntity));
        }

        @Override
        public void onFailure(int errCode, String errMsg) {
            DispatcherManager.getInstance().onFailure(dispatcher, errCode, errMsg);
        }
    }

    /** A GOAT SDK result that carries no data (code sent, password set, link shared). */
    private static class NoneAnswer implements GoatSendEmailCallback, GoatResetPasswordCallback, GoatShareCallback {
        private final Dispatcher<None> dispatcher;

        NoneAnswer(Dispatcher<None> dispatcher) {
            this.dispatcher = dispatcher;
        }

        @Override
        public void onSuccess(String result) {
            // The GOAT SDK's result string becomes the message; the data is always a new None.
            DispatcherManager.getInstance().onSuccess(dispatcher, result, new None());
        }

        @Override
        public void onFailure(int errCode, String errMsg) {
            DispatcherManager.getInstance().onFailure(dispatcher, errCode, errMsg);
        }
    }

    /** The signed-in user, with the bind list from the user data the service returned. */
    private static UnionUser toUnionUser(GoatUserEntity entity) {
        UnionUser user = new UnionUser();
        user.setUserId(entity.getUserId());
        user.setToken(entity.getToken());
        user.setAliasId(entity.getAliasId());
        user.setNick(entity.getNick());
        user.setUserType(entity.getUserType());
        user.setUsername(entity.getUsername());
        user.setBound(entity.isBound());
        // bindList comes from the optional JSON in getData(); a null data object or a missing
        // array gives an empty array, never null. For example data
        // {"bindList":["google","facebook"]} gives a two-element array.
        JSONArray binds = entity.getData() == null ? null : entity.getData().optJSONArray("bindList");
        String[] bindList = new String[binds == null ? 0 : binds.length()];
        for (int i = 0; i < bindList.length; i++) {
            bindList[i] = binds.optString(i);
        }
        user.setBindList(bindList);
        // Every user result passes here, so AuthManager holds the last user answered to the game.
        AuthManager.setLoginUser(user);
        return user;
    }

    // ---------------------------------------------------------------- payment

    /**
     * Asks the game service for the order's payment channels: with channels the channel screen
     * opens, without them the purchase goes straight to Google Play.
     */
    public void purchase(final Activity activity, final UnionPay unionPay, final Dispatcher<JsonObject> dispatcher) {
        UnionHttpApi.getPstChannels(activity, unionPay, new DispatcherCallback<PstResult>() {
            @Override
            public void onSuccess(String message, PstResult result) {
                // A null result, a null channel list or an empty list all take the Google Play
                // route through a.
                if (result != null && result.pstChannelList != null && !result.pstChannelList.isEmpty()) {
                    // Pst receives the dispatcher and answers it itself.
                    Pst.start(activity, unionPay, result, dispatcher);
                } else {
                    a(activity, unionPay, dispatcher);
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

    /**
     * A Google Play purchase. Public under this name: the channel screen calls it by reflection.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void a(Activity activity, UnionPay unionPay, Dispatcher dispatcher) {
        // The raw Dispatcher goes unchecked into payCallback, which answers it with a JsonObject.
        GoatInternal.instance().pay(activity, toPayEntity(unionPay), payCallback(unionPay, dispatcher));
    }

    /** The same order and verify path as a purchase, for a subscription item. */
    public void subscribe(Activity activity, UnionPay unionPay, Dispatcher<JsonObject> dispatcher) {
        GoatPayEntity entity = toPayEntity(unionPay);
        // The only difference from a: the item type is set to subscriptions before paying.
        entity.setItemType(IabHelper.ITEM_TYPE_SUBS);
        GoatInternal.instance().pay(activity, entity, payCallback(unionPay, dispatcher));
    }

    private static GoatPayEntity toPayEntity(UnionPay unionPay) {
        // Copies the order fields one by one; role level and item type are left unset here, unlike
        // the entity doOOAPConsume builds.
        GoatPayEntity entity = new GoatPayEntity();
        entity.setSkuId(unionPay.getSkuId());
        entity.setSkuDesc(unionPay.getSkuDesc());
        entity.setAmount(unionPay.getAmount());
        entity.setCurrency(unionPay.getCurrency());
        entity.setServerId(unionPay.getServerId());
        entity.setServerName(unionPay.getServerName());
        entity.setRoleId(unionPay.getRoleId());
        entity.setRoleName(unionPay.getRoleName());
        entity.setCpOrderId(unionPay.getCpOrderId());
        entity.setExt(unionPay.getExt());
        return entity;
    }

    private static GoatPayCallback payCallback(final UnionPay unionPay, final Dispatcher<JsonObject> dispatcher) {
        return new GoatPayCallback() {
            @Override
            public void onSuccess(String result) {
                // The success data echoes the caller's order, e.g. cpOrderId "o1" and skuId
                // "gem_100" give {"cpOrderId":"o1","skuId":"gem_100"}, with GoatInternal's result
                // string as the message.
                JsonObject data = new JsonObject();
                data.addProperty("cpOrderId", unionPay.getCpOrderId());
                data.addProperty("skuId", unionPay.getSkuId());
                DispatcherManager.getInstance().onSuccess(dispatcher, result, data);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                DispatcherManager.getInstance().onFailure(dispatcher, errCode, errMsg);
            }
        };
    }

    /** Verifies and consumes owned purchases in the background, with no callback. */
    public void reissueRewardsSilently(Activity activity) {
        // Handled wholly inside GoatInternal; neither ownedPurchases nor the billing helper is
        // touched here.
        GoatInternal.instance().consume(activity);
    }

    /** The owned, unconsumed purchases of the billing service. */
    public void getOOAPShopList(Activity activity, final Dispatcher<List<GooglePurchase>> dispatcher) {
        withBilling(activity, dispatcher, new BillingTask() {
            @Override
            public void run(IabHelper helper) throws Exception {
                // The first argument asks for SKU details only when setSkuList gave ids; no extra
                // subscription ids are passed (null).
                helper.queryInventoryAsync(!skuList.isEmpty(), skuList, null, new IabHelper.QueryInventoryFinishedListener() {
                    @Override
                    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                        if (result.isFailure()) {
                            // The IabResult's response code and message become the failure code
                            // and message.
                            DispatcherManager.getInstance().onFailure(dispatcher, result.getResponse(), result.getMessage());
                            return;
                        }
                        List<GooglePurchase> purchases = new ArrayList<>();
                        for (Purchase purchase : inventory.getAllPurchases()) {
                            // Each owned purchase is cached by token so doOOAPConsume can later
                            // consume the same Purchase; entries from earlier queries stay until
                            // replaced or consumed.
                            ownedPurchases.put(purchase.getToken(), purchase);
                            GooglePurchase item = new GooglePurchase();
                            item.setSkuId(purchase.getSku());
                            item.setOriginalJson(purchase.getOriginalJson());
                            item.setSignature(purchase.getSignature());
                            item.setPurchaseToken(purchase.getToken());
                            // Every listed purchase starts as "owned"; doOOAPConsume later sets
                            // "successful" or "failed".
                            item.setStatus("owned");
                            purchases.add(item);
                        }
                        DispatcherManager.getInstance().onSuccess(dispatcher, result.getMessage(), purchases);
                    }
                });
            }
        });
    }

    /**
     * Verifies each purchase with the game service for the role and consumes the verified ones;
     * each one's status becomes "successful" or "failed", and the list is answered when all are
     * done.
     */
    public void doOOAPConsume(final Activity activity, UnionRole role, final List<GooglePurchase> purchases,
                              final Dispatcher<List<GooglePurchase>> dispatcher) {
        // A one-element array so the anonymous callbacks can count down a shared total; each
        // purchase decrements it once, through done, and the whole list is answered when it
        // reaches 0. With three purchases, the third verify to finish sends the list.
        final int[] pending = {purchases.size()};
        for (final GooglePurchase purchase : purchases) {
            GoatPayEntity entity = new GoatPayEntity();
            entity.setSkuId(purchase.getSkuId());
            entity.setAmount(purchase.getAmount());
            entity.setCurrency(purchase.getCurrency());
            entity.setCpOrderId(purchase.getCpOrderId());
            entity.setServerId(role.getServerId());
            entity.setServerName(role.getServerName());
            entity.setRoleId(role.getRoleId());
            entity.setRoleName(role.getRoleName());
            entity.setRoleLevel(String.valueOf(role.getRoleLevel()));
            entity.setExt(role.getExt());
            // Each purchase is checked with the game service by its signature and original JSON,
            // tagged with the given role's server, role and level.
            HttpManager.preVerify(purchase.getSignature(), purchase.getOriginalJson(), entity, new VerifyCallback() {
                @Override
                public void onResponse(int requestType, JSONObject result) {
                    super.onResponse(requestType, result);
                    // 1011: verified before, so it is consumed but earns nothing now.
                    if (requestSuccess() || getErrorCode() == ORDER_PAID) {
                        // remove returns null for a token not cached by getOOAPShopList, and
                        // consume then does nothing; removing also keeps the same Purchase from
                        // being consumed twice.
                        consume(activity, ownedPurchases.remove(purchase.getPurchaseToken()));
                    }
                    // Status follows requestSuccess only: an order answered with ORDER_PAID is
                    // consumed but reported as "failed".
                    done(requestSuccess());
                }

                @Override
                public void onError(int requestType, String errorInfo) {
                    // A request error marks the purchase failed without consuming it, so it stays
                    // in ownedPurchases.
                    done(false);
                }

                private void done(boolean success) {
                    purchase.setStatus(success ? "successful" : "failed");
                    if (--pending[0] == 0) {
                        DispatcherManager.getInstance().onSuccess(dispatcher, "consume finished", purchases);
                    }
                }
            });
        }
    }

    /**
     * The consume result is only logged; with a null dispatcher, a setup failure or a thrown
     * exception goes to DispatcherManager with no one to answer.
     */
    private void consume(Activity activity, final Purchase purchase) {
        if (purchase == null) {
            return;
        }
        withBilling(activity, null, new BillingTask() {
            @Override
            public void run(IabHelper helper) throws Exception {
                helper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                    @Override
                    public void onConsumeFinished(Purchase consumed, IabResult result) {
                        Logger.print("UnionSDK consume", consumed.getSku(), result.getMessage());
                    }
                });
            }
        });
    }

    /**
     * Work to run once the helper is set up; an exception it throws becomes onError on the
     * dispatcher given to withBilling.
     */
    private interface BillingTask {
        void run(IabHelper helper) throws Exception;
    }

    /** Runs the task on a billing helper that is set up, making one the first time. */
    private void withBilling(Context context, final Dispatcher<?> dispatcher, final BillingTask task) {
        // After the first successful setup the saved helper is used directly, with no new setup.
        if (billing != null) {
            runBilling(billing, dispatcher, task);
            return;
        }
        // The helper is made on the application context, so it does not hold the Activity.
        final IabHelper helper = new IabHelper(context.getApplicationContext(), "");
        helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // On failed setup billing stays null, so the next call tries setup again.
                if (result.isFailure()) {
                    DispatcherManager.getInstance().onFailure(dispatcher, result.getResponse(), result.getMessage());
                    return;
                }
                billing = helper;
                runBilling(helper, dispatcher, task);
            }
        });
    }

    /**
     * Turns an exception thrown while starting the task into onError; results reported later
     * through the listeners are handled there.
     */
    private static void runBilling(IabHelper helper, Dispatcher<?> dispatcher, BillingTask task) {
        try {
            task.run(helper);
        } catch (Exception e) {
            DispatcherManager.getInstance().onError(dispatcher, e);
        }
    }

    // ---------------------------------------------------------------- role, events and logs

    public void logEvent(Activity activity, String eventName) {
        GoatTrackingEventEntity event = new GoatTrackingEventEntity();
        event.setEventName(eventName);
        // Role fields are added only when trackRole has set a role; otherwise the event carries
        // only its name.
        if (currentRole != null) {
            event.setRoleID(currentRole.getRoleId());
            event.setRoleName(currentRole.getRoleName());
            event.setRoleLevel(currentRole.getRoleLevel());
            event.setServerID(serverId(currentRole));
            event.setServerName(currentRole.getServerName());
        }
        GoatInternal.instance().trackEvent(activity, event);
        // The same event name is also passed to GoatAdjustHelper.
        GoatAdjustHelper.instance().adjustEventTracking(activity, eventName);
    }

    /**
     * Keeps the role for customer service, events and logs, and reports it to the game service.
     * That report has no answer, so the dispatcher hears nothing.
     */
    public void trackRole(Activity activity, UnionRole role, Dispatcher<None> dispatcher) {
        // currentRole feeds logEvent and the heartbeat; saveRole stores it for the
        // customer-service page.
        currentRole = role;
        saveRole(role);
        // The server id is converted to an int and the level to a String for userRole.
        GoatInternal.instance().userRole(serverId(role), role.getRoleId(), role.getRoleName(), String.valueOf(role.getRoleLevel()));
    }

    private static void saveRole(UnionRole role) {
        GoatDataHelper.instance().saveRoleInfo(role.getRoleId(), role.getRoleName(), role.getRoleLevel(), serverId(role), role.getServerName());
    }

    private static int serverId(UnionRole role) {
        // An empty or null server id becomes 0; "12" becomes 12, and a non-numeric id throws
        // NumberFormatException.
        return TextUtils.isEmpty(role.getServerId()) ? 0 : Integer.parseInt(role.getServerId());
    }

    /** Starts a heartbeat log to the game service, once now and then every minute. */
    public void uploadHbLogs(final Activity activity) {
        // Stopping any running heartbeat first keeps at most one chain scheduled.
        closeHBLogs(activity);
        heartbeat = new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<>();
                // Role fields are read at each beat, so a later trackRole changes what the next
                // beat reports.
                if (currentRole != null) {
                    params.put("role_id", currentRole.getRoleId());
                    params.put("server_id", currentRole.getServerId());
                }
                // The null callback means the result of each upload is ignored.
                UnionHttpApi.sdkLog(activity, "heartbeat", params, null);
                // Reposting from inside run keeps the chain going until closeHBLogs removes this
                // Runnable.
                handler.postDelayed(this, HEARTBEAT_INTERVAL);
            }
        };
        handler.post(heartbeat);
    }

    public void closeHBLogs(Activity activity) {
        if (heartbeat != null) {
            // Removing by the Runnable cancels the pending post; the activity argument is not
            // used.
            handler.removeCallbacks(heartbeat);
            heartbeat = null;
        }
    }

    // ---------------------------------------------------------------- web, store and share

    public void openUrl(Activity activity, String url, UnionRole role) {
        GoatInternal.instance().openUrl(activity, url);
    }

    /** The page shows the role it is given; with no role (empty id) it shows none. */
    public void startCustomService(Activity activity, UnionRole role) {
        // An empty role id clears the stored role; a role with an id replaces it. A null role
        // throws here.
        if (TextUtils.isEmpty(role.getRoleId())) {
            GoatDataHelper.instance().removeRoleInfo();
        } else {
            saveRole(role);
        }
        GoatInternal.instance().openCustomService(activity);
    }

    /** "review": the in-app review; "google": the app's store page. */
    public void startStore(Activity activity, String type, final Dispatcher<None> dispatcher) {
        // A type other than these two opens nothing and sends no answer.
        if ("review".equals(type)) {
            GoatInternal.instance().googleReview(activity, new ReviewCallback() {
                @Override
                public void onSuccess() {
                    DispatcherManager.getInstance().onSuccess(dispatcher, "review finished", new None());
                }

                @Override
                public void onError(String errorInfo) {
                    // Review errors carry no code, so -1 is used.
                    DispatcherManager.getInstance().onFailure(dispatcher, -1, errorInfo);
                }
            });
        } else if ("google".equals(type)) {
            GoatInternal.instance().gotoMarket(activity);
            // Success is sent right after asking GoatInternal to open the store, without waiting
            // for the page.
            DispatcherManager.getInstance().onSuccess(dispatcher, "store opened", new None());
        }
    }

    public void getSharedMessage(Activity activity, ShareConfigData shareConfigData, Dispatcher<UnionShareInfo> dispatcher) {
        // UnionHttpApi answers the dispatcher directly.
        UnionHttpApi.getShareInfo(activity, shareConfigData, dispatcher);
    }

    /** Shares a link; Facebook is the one share type there is. */
    public void share(Activity activity, String shareType, ShareLinkPicture picture, Dispatcher<None> dispatcher) {
        // Case is ignored, so "Facebook" also passes; other types fail with -1 without calling
        // GoatInternal.
        if (!"facebook".equalsIgnoreCase(shareType)) {
            DispatcherManager.getInstance().onFailure(dispatcher, -1, "unsupported share type: " + shareType);
            return;
        }
        // Only the link URL and quote of the picture are passed on.
        GoatInternal.instance().shareUrlToFb(activity, picture.shareLinkUrl, picture.quote, new NoneAnswer(dispatcher));
    }

    // ---------------------------------------------------------------- ads

    public void setPreAdList(Activity activity, List<String> list, UnionRole role) {
        // This and the two ad calls below pass straight to UnionApplovin with the role.
        UnionApplovin.setPreLoadAdList(activity, list, role);
    }

    public void loadAd(Activity activity, String identify, UnionRole role, AdLoadListener listener) {
        UnionApplovin.loadAd(activity, identify, role, listener);
    }

    public void loadAdToShow(Activity activity, String identify, UnionRole role, AdListener listener) {
        UnionApplovin.loadAdToShow(activity, identify, role, listener);
    }
}
