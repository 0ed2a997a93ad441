/*
 * Turns a command id from HttpCommands into a request URL, choosing a host in one switch and a
 * path in a second, then joining them without adding a separator. The host depends on
 * VelsaVikConfig.isDebug() and, for announcements, on GoatDataHelper's game URL. Unmatched ids
 * default to the api host. Every id declared in HttpCommands has its own path case, so only ids
 * outside that set produce an empty path.
 */
package com.velsavik.sdk.http;

import android.text.TextUtils;

import com.velsavik.sdk.internal.GoatDataHelper;
import com.velsavik.sdk.internal.VelsaVikConfig;
import com.velsavik.adsdk.utils.LogUtils;

/**
 * http接口以及url的路由转换
 */

class HttpUrlRouter {
    /**
     * Several paths differ from HttpUrlGoRouter for the same ids: login, visitor login, social
     * login, logout and token refresh. The two routers therefore reach different endpoints for
     * those commands.
     */
    private static final String HTTP_INIT = "game2";
    private static final String HTTP_REGISTER = "register";
    private static final String HTTP_LOGIN = "login";
    private static final String HTTP_VISITOR_LOGIN = "visitorLogin";
    private static final String HTTP_SOCIAL_LOGIN = "socialiteLogin";
    private static final String HTTP_CHANG_PASSWORD = "changePassword";
    private static final String HTTP_LOGIN_OUT = "logOut";
    private static final String HTTP_TOKEN_REFRESH = "tokenRefresh";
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
     * Starts with a slash because the games hosts and a usual game URL end without one; joining
     * them gives a single separator.
     */
    private static final String HTTP_ANNOUNCEMENT = "/api/loadPost/client";
    private static final String HTTP_UP_USER_INFO = "userInfo";
    private static final String HTTP_OPEN_MESSAGES = "tpApi/openMessages";
    /**
     * Starts with a slash to match the red-dot hosts, which end in "/api" with no trailing slash.
     */
    private static final String HTTP_RED_DOT = "/customerComment/getUnread";
    private static final String HTTP_CANCEL_ORDER = "order/cancel";
    private static final String HTTP_QUERY_ORDER = "order/query";
    private static final String HTTP_INSTALL_LOG = "install/log";
    private static final String HTTP_OBTAIN_AD_POSITIONS = "ad/positions";
    private static final String HTTP_AD_STATE_REPORT = "ad/report";

    /**
     * Release bases. The games and red-dot hosts lack a trailing slash and are paired with paths
     * that begin with one; the others end in a slash.
     */
    private static final String HOST_API = "https://api.gameservice.example/api/v1/";
    private static final String HOST_SDK_API = "https://sdk.gameservice.example/api/v1/";
    private static final String HOST_GAMES_API = "https://games.gameservice.example";
    private static final String HOST_GAMES_OPEN_MESSAGES = "https://msgservice.gameservice.example/";
    private static final String HOST_GAMES_RED_DOT = "https://customer.gameservice.example/api";


    /**
     * Debug bases, used when isDebug() is true. The message host has the same string in both sets,
     * so the debug flag does not change it.
     */
    private static final String HOST_API_DEBUG = "https://apisandbox.gameservice.example/api/v1/";
    private static final String HOST_SDK_API_DEBUG = "https://sdksandbox.gameservice.example/api/v1/";
    private static final String HOST_GAMES_API_DEBUG = "https://gamessandbox.gameservice.example";
    private static final String HOST_GAMES_OPEN_MESSAGES_DEBUG = "https://msgservice.gameservice.example/";
    private static final String HOST_GAMES_RED_DOT_DEBUG = "https://customersandbox.gameservice.example/api";

    /**
     * Returns host followed by path. For example, HTTP_RED_DOT with debug off gives
     * HOST_GAMES_RED_DOT plus "/customerComment/getUnread", while HTTP_LOGIN gives HOST_API plus
     * "login". An id outside HttpCommands, such as -1, gets HOST_API from the default and an empty
     * path, so the result is just that host.
     */
    static String makeUrl(int cmdId) {
        StringBuilder urlBuilder = new StringBuilder();
        String host = "";
        String api = "";

        switch (cmdId) {
            case HttpCommands.HTTP_INIT:
            case HttpCommands.HTTP_REGISTER:
            case HttpCommands.HTTP_VISITOR_LOGIN:
            case HttpCommands.HTTP_LOGIN:
            case HttpCommands.HTTP_LOGIN_OUT:
            case HttpCommands.HTTP_TOKEN_REFRESH:
            case HttpCommands.HTTP_USER_ROLE:
            case HttpCommands.HTTP_FIREBASE_TOKEN:
            case HttpCommands.HTTP_RED_DOT:
            case HttpCommands.HTTP_INSTALL_LOG:
            case HttpCommands.HTTP_OBTAIN_AD_POSITIONS:
            case HttpCommands.HTTP_AD_STATE_REPORT:
                // HTTP_RED_DOT shares this case group, but the inner test sends it to its own
                // host. Every other id in the group gets the same api host that default would
                // give.
                if (cmdId == HttpCommands.HTTP_RED_DOT) {
                    host = VelsaVikConfig.getInstance().isDebug() ? HOST_GAMES_RED_DOT_DEBUG : HOST_GAMES_RED_DOT;
                } else {
                    host = VelsaVikConfig.getInstance().isDebug() ? HOST_API_DEBUG : HOST_API;
                }

                break;

            case HttpCommands.HTTP_ANNOUNCEMENT:
                // A non-empty game URL from GoatDataHelper replaces the built-in host. Null and ""
                // both log an error and fall back to the games host for the current debug setting.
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

            // Firebase token upload, the new adjust upload and payment log go to the sdk host.
            case HttpCommands.HTTP_FIREBASE_TOKEN_NEW:
            case HttpCommands.HTTP_ADJUST_NEW:
            case HttpCommands.HTTP_PAYMENT_LOG:
                host = VelsaVikConfig.getInstance().isDebug() ? HOST_SDK_API_DEBUG : HOST_SDK_API;
                break;

            // Reached by social login, password change, binding, email, reset, user info, order
            // create, verify, cancel and query, bazaar, pre-verify and common log. All of them
            // land on the api host.
            default:
                host = VelsaVikConfig.getInstance().isDebug() ? HOST_API_DEBUG : HOST_API;
                break;
        }

        // Second pass over the same id picks only the path, independent of the host chosen above.
        // Adding a command means adding a case to both switches.
        switch (cmdId) {
            case HttpCommands.HTTP_INIT:
                api = HTTP_INIT;
                break;
            case HttpCommands.HTTP_OBTAIN_AD_POSITIONS:
                api = HTTP_OBTAIN_AD_POSITIONS;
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
            case HttpCommands.HTTP_RED_DOT:
                api = HTTP_RED_DOT;
                break;
            case HttpCommands.HTTP_PRE_VERIFY:
                api = HTTP_PRE_VERIFY;
                break;
            case HttpCommands.HTTP_OPEN_MESSAGES:
                api = HTTP_OPEN_MESSAGES;
                break;
            case HttpCommands.HTTP_INSTALL_LOG:
                api = HTTP_INSTALL_LOG;
                break;
            case HttpCommands.HTTP_AD_STATE_REPORT:
                api = HTTP_AD_STATE_REPORT;
                break;

            // Cancel and query paths both sit under "order/" on the api host, which they reach
            // through the first switch's default.
            case HttpCommands.HTTP_CANCEL_ORDER:
                api = HTTP_CANCEL_ORDER;
                break;

            case HttpCommands.HTTP_QUERY_ORDER:
                api = HTTP_QUERY_ORDER;
                break;

            // Every id declared in HttpCommands has a case above, so only other values reach this
            // branch.
            default:
                api = "";
                break;
        }
        // Plain concatenation: the separator between host and path must come from the strings
        // themselves.
        urlBuilder.append(host);
        urlBuilder.append(api);
        return urlBuilder.toString();
    }
}
