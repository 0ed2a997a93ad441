/*
 * Turns a command id from HttpCommands into a request URL. A first switch picks a host and a
 * second picks a path, and the two strings are joined with no separator added. Most hosts depend
 * on VelsaVikConfig.isDebug(), and the announcement host can come instead from GoatDataHelper's
 * game URL. The result can therefore change between calls if either setting changes. Ids with no
 * path case here yield only the host.
 */
package com.velsavik.sdk.http;

import android.text.TextUtils;

import com.velsavik.sdk.internal.GoatDataHelper;
import com.velsavik.sdk.internal.VelsaVikConfig;
import com.velsavik.adsdk.utils.LogUtils;

class HttpUrlGoRouter {
    /**
     * HTTP_VISITOR_LOGIN and HTTP_TOKEN_REFRESH hold the same path, and makeUrl gives both the
     * login host, so both commands reach the same endpoint.
     */
    private static final String HTTP_VISITOR_LOGIN = "quickStart";
    private static final String HTTP_INIT = "game2";
    private static final String HTTP_REGISTER = "register";
    private static final String HTTP_LOGIN = "emailIn";
    private static final String HTTP_SOCIAL_LOGIN = "thirdIn";
    private static final String HTTP_CHANG_PASSWORD = "changePassword";
    private static final String HTTP_LOGIN_OUT = "logout";
    private static final String HTTP_TOKEN_REFRESH = "quickStart";
    private static final String HTTP_USER_ROLE = "userRole";
    private static final String HTTP_ADJUST = "adjust";
    private static final String HTTP_BINDING = "binding";
    private static final String HTTP_SEND_EMAIL = "sendEmail";
    private static final String HTTP_RESET_PASSWORD = "resetPassword";
    private static final String HTTP_FIREBASE_TOKEN = "userToken";
    private static final String HTTP_FIREBASE_TOKEN_NEW = "firebase/upload";
    private static final String HTTP_ADJUST_NEW = "adjust/upload";
    private static final String HTTP_COMMON_LOG = "sdkLog";
    private static final String HTTP_CREATE_ORDER = "order";
    private static final String HTTP_VERIFY_ORDER = "verify";
    private static final String HTTP_VERIFY_BAZAAR = "verifyBazaar";
    private static final String HTTP_PRE_VERIFY = "preVerify";
    private static final String HTTP_PAYMENT_LOG = "payment/log";
    /**
     * This path starts with a slash, while the games hosts end without one, so joining them yields
     * a single slash. A game URL from GoatDataHelper that ends in a slash would yield two.
     */
    private static final String HTTP_ANNOUNCEMENT = "/api/loadPost/client";
    private static final String HTTP_UP_USER_INFO = "userInfo";
    private static final String HTTP_OPEN_MESSAGES = "tpApi/openMessages";


    /**
     * Release bases. Every one except the games host ends in a slash, because makeUrl appends the
     * path directly after it.
     */
    private static final String HOST_API = "https://api.gameservice.example/api/v1/";
    private static final String HOST_SDK_API = "https://sdk.gameservice.example/api/v1/";
    private static final String HOST_PAY_API = "https://pay.gameservice.example/api/v1/";
    private static final String HOST_LOGIN_API = "https://login.gameservice.example/api/v1/";
    private static final String HOST_GAMES_API = "https://games.gameservice.example";
    private static final String HOST_USER_API = "https://user.gameservice.example/api/v1/";
    private static final String HOST_GAMES_OPEN_MESSAGES = "https://msgservice.gameservice.example/";


    /**
     * Debug bases, used when isDebug() is true. The pay, login, games, user and message entries
     * hold the same strings as their release counterparts, so the debug flag changes only the api
     * and sdk hosts.
     */
    private static final String HOST_API_DEBUG = "https://apisandbox.gameservice.example/api/v1/";
    private static final String HOST_SDK_API_DEBUG = "https://sdksandbox.gameservice.example/api/v1/";
    private static final String HOST_PAY_API_DEBUG = "https://pay.gameservice.example/api/v1/";
    private static final String HOST_LOGIN_API_DEBUG = "https://login.gameservice.example/api/v1/";
    private static final String HOST_GAMES_API_DEBUG = "https://games.gameservice.example";
    private static final String HOST_USER_API_DEBUG = "https://user.gameservice.example/api/v1/";
    private static final String HOST_GAMES_OPEN_MESSAGES_DEBUG = "https://msgservice.gameservice.example/";


    /**
     * Returns host followed by path. For example, HTTP_LOGIN with debug off takes HOST_LOGIN_API
     * in the first switch and "emailIn" in the second. An id absent from both switches, such as
     * -1, gets the user host from the first switch's default and an empty path, so the result is
     * just that host.
     */
    static String makeUrl(int cmdId) {
        StringBuilder urlBuilder = new StringBuilder();
        String host = "";
        String api = "";

        switch (cmdId) {
            // HTTP_INIT has no statements, so it falls through and shares the api host with
            // register, user role, firebase token, verify bazaar and pre-verify.
            case HttpCommands.HTTP_INIT:

            case HttpCommands.HTTP_REGISTER:
            case HttpCommands.HTTP_USER_ROLE:
            case HttpCommands.HTTP_FIREBASE_TOKEN:
            case HttpCommands.HTTP_VERIFY_BAZAAR:
            case HttpCommands.HTTP_PRE_VERIFY:
                host=VelsaVikConfig.getInstance().isDebug() ? HOST_API_DEBUG : HOST_API;

                break;

            case HttpCommands.HTTP_ANNOUNCEMENT:
                // A non-empty game URL from GoatDataHelper replaces the built-in host.
                // TextUtils.isEmpty treats null and "" alike: both log an error and fall back to
                // the games host for the current debug setting.
                if (!TextUtils.isEmpty(GoatDataHelper.instance().getGameUrl())) {
                    host = GoatDataHelper.instance().getGameUrl();
                } else {
                    LogUtils.e("GoatDataHelper getGameUrl is null ");
                    host = VelsaVikConfig.getInstance().isDebug() ? HOST_GAMES_API_DEBUG : HOST_GAMES_API;
                }
                break;

            case HttpCommands.HTTP_OPEN_MESSAGES:
                host = VelsaVikConfig.getInstance().isDebug() ? HOST_GAMES_OPEN_MESSAGES_DEBUG : HOST_GAMES_OPEN_MESSAGES;
                break;

            case HttpCommands.HTTP_VISITOR_LOGIN:
            case HttpCommands.HTTP_TOKEN_REFRESH:
                host = VelsaVikConfig.getInstance().isDebug() ? HOST_LOGIN_API_DEBUG : HOST_LOGIN_API;
                break;

            // Social login, email login and logout each have their own case, but all pick the same
            // login host as visitor login and token refresh.
            case HttpCommands.HTTP_SOCIAL_LOGIN:
                host = VelsaVikConfig.getInstance().isDebug() ? HOST_LOGIN_API_DEBUG : HOST_LOGIN_API;
                break;

            case HttpCommands.HTTP_LOGIN:
                host = VelsaVikConfig.getInstance().isDebug() ? HOST_LOGIN_API_DEBUG : HOST_LOGIN_API;
                break;

            case HttpCommands.HTTP_LOGIN_OUT:
                host = VelsaVikConfig.getInstance().isDebug() ? HOST_LOGIN_API_DEBUG : HOST_LOGIN_API;
                break;

            // These three ids use the sdk host, the only other base besides api whose debug and
            // release values differ.
            case HttpCommands.HTTP_FIREBASE_TOKEN_NEW:
            case HttpCommands.HTTP_ADJUST_NEW:
            case HttpCommands.HTTP_PAYMENT_LOG:
                host = VelsaVikConfig.getInstance().isDebug() ? HOST_SDK_API_DEBUG : HOST_SDK_API;
                break;


            // This group shares its body with default. Any id not matched elsewhere, including
            // HTTP_COMMON_LOG, HTTP_INSTALL_LOG, HTTP_RED_DOT, the two order ids 110 and 111, and
            // both ad ids, is sent to the user host.
            case HttpCommands.HTTP_CHANG_PASSWORD:
            case HttpCommands.HTTP_BINDING:
            case HttpCommands.HTTP_SEND_EMAIL:
            case HttpCommands.HTTP_RESET_PASSWORD:
            case HttpCommands.HTTP_UP_USER_INFO:
            default:
                host = VelsaVikConfig.getInstance().isDebug() ? HOST_USER_API_DEBUG : HOST_USER_API;
                break;
            // These cases sit after default in the source, but Java tries every case label before
            // default, so create and verify order still reach the pay host.
            case HttpCommands.HTTP_CREATE_ORDER:
            case HttpCommands.HTTP_VERIFY_ORDER:
                host = VelsaVikConfig.getInstance().isDebug() ? HOST_PAY_API_DEBUG : HOST_PAY_API;
                break;
        }

        // Second pass over the same id picks only the path. It is independent of the host chosen
        // above, so adding a command means adding a case to both switches.
        switch (cmdId) {

            case HttpCommands.HTTP_INIT:
                api = HTTP_INIT;
                break;

            case HttpCommands.HTTP_REGISTER:
                api = HTTP_REGISTER;
                break;
            case HttpCommands.HTTP_LOGIN:
                api = HTTP_LOGIN;
                break;
            case HttpCommands.HTTP_VISITOR_LOGIN:
                api = HTTP_VISITOR_LOGIN;
                break;
            case HttpCommands.HTTP_TOKEN_REFRESH:
                api = HTTP_TOKEN_REFRESH;
                break;
            case HttpCommands.HTTP_SOCIAL_LOGIN:
                api = HTTP_SOCIAL_LOGIN;
                break;
            case HttpCommands.HTTP_CHANG_PASSWORD:
                api = HTTP_CHANG_PASSWORD;
                break;
            case HttpCommands.HTTP_LOGIN_OUT:
                api = HTTP_LOGIN_OUT;
                break;
            case HttpCommands.HTTP_BINDING:
                api = HTTP_BINDING;
                break;
            case HttpCommands.HTTP_SEND_EMAIL:
                api = HTTP_SEND_EMAIL;
                break;
            case HttpCommands.HTTP_RESET_PASSWORD:
                api = HTTP_RESET_PASSWORD;
                break;
            case HttpCommands.HTTP_USER_ROLE:
                api = HTTP_USER_ROLE;
                break;
            case HttpCommands.HTTP_FIREBASE_TOKEN:
                api = HTTP_FIREBASE_TOKEN;
                break;
            case HttpCommands.HTTP_FIREBASE_TOKEN_NEW:
                api = HTTP_FIREBASE_TOKEN_NEW;
                break;

            case HttpCommands.HTTP_COMMON_LOG:
                api = HTTP_COMMON_LOG;
                break;

            case HttpCommands.HTTP_ADJUST_NEW:
                api = HTTP_ADJUST_NEW;
                break;

            case HttpCommands.HTTP_CREATE_ORDER:
                api = HTTP_CREATE_ORDER;
                break;
            case HttpCommands.HTTP_VERIFY_ORDER:
                api = HTTP_VERIFY_ORDER;
                break;
            case HttpCommands.HTTP_VERIFY_BAZAAR:
                api = HTTP_VERIFY_BAZAAR;
                break;
            case HttpCommands.HTTP_PAYMENT_LOG:
                api = HTTP_PAYMENT_LOG;
                break;
            case HttpCommands.HTTP_ANNOUNCEMENT:
                api = HTTP_ANNOUNCEMENT;
                break;
            case HttpCommands.HTTP_UP_USER_INFO:
                api = HTTP_UP_USER_INFO;
                break;
            case HttpCommands.HTTP_PRE_VERIFY:
                api = HTTP_PRE_VERIFY;
                break;
            case HttpCommands.HTTP_OPEN_MESSAGES:
                api = HTTP_OPEN_MESSAGES;
                break;

            // HTTP_INSTALL_LOG, HTTP_RED_DOT, HTTP_CANCEL_ORDER, HTTP_QUERY_ORDER,
            // HTTP_OBTAIN_AD_POSITIONS and HTTP_AD_STATE_REPORT have no case here, so they end
            // with an empty path.
            default:
                api = "";
                break;
        }
        // Plain concatenation, so the slash between host and path must come from the strings
        // themselves.
        urlBuilder.append(host);
        urlBuilder.append(api);
        return urlBuilder.toString();
    }
}
