/*
 * Looks up Adjust tokens by event name and hands them to the Adjust SDK, for setup, plain events
 * and a revenue event. The token map is parsed on the first lookup and kept in the singleton, so
 * init and every tracking call share it. Lookups lower-case the name, so "First_Revenue" finds the
 * "first_revenue" key.
 */
package com.velsavik.sdk.internal;

import android.content.Context;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.velsavik.adsdk.utils.LogUtils;
import com.velsavik.sdk.utils.AssetsUtils;

import java.util.Locale;
import java.util.Map;

/**
 * Sends SDK events to Adjust. Event names map to Adjust event tokens through the "adjust" object
 * of goat_games_ad_configs.json (lower-case keys); its "app_token" entry is the app's Adjust
 * token. Names with no token are dropped.
 */
public class GoatAdjustHelper {
    private static final String FIRST_REVENUE = "first_revenue";
    /**
     * Null until the first lookup; while it is null or empty, each lookup parses the config again.
     */
    private Map<String, String> tokens;

    /**
     * Holder idiom: the instance is created when instance() first touches Holder, and class
     * initialisation makes that thread-safe.
     */
    private static class Holder {
        private static final GoatAdjustHelper instance = new GoatAdjustHelper();
    }

    public static GoatAdjustHelper instance() {
        return Holder.instance;
    }

    public void init(Context context) {
        String appToken = token(context, "app_token");
        if (TextUtils.isEmpty(appToken)) {
            LogUtils.e("Adjust app token is not configured");
            return;
        }
        // A debug config selects the sandbox environment, so test events go there instead of
        // production.
        String environment = VelsaVikConfig.getInstance().isDebug() ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        // The application context is passed so Adjust does not keep the calling activity.
        Adjust.onCreate(new AdjustConfig(context.getApplicationContext(), appToken, environment));
    }

    private String token(Context context, String name) {
        if (tokens == null || tokens.isEmpty()) {
            tokens = AssetsUtils.parseJsonToMap(context, "adjust", "goat_games_ad_configs.json");
        }
        // Locale.ENGLISH keeps the lower-casing independent of the device locale, such as Turkish
        // dotless i.
        return tokens.get(name.toLowerCase(Locale.ENGLISH));
    }

    public void adjustEventTracking(Context context, String eventName) {
        // An empty name skips the lookup; a null token is only logged and nothing is tracked.
        String eventToken = TextUtils.isEmpty(eventName) ? null : token(context, eventName);
        LogUtils.i("adjust event: " + eventName + " token: " + eventToken);
        if (!TextUtils.isEmpty(eventToken)) {
            Adjust.trackEvent(new AdjustEvent(eventToken));
        }
    }

    public void addSessionParameterUserId() {
        // The user id is read when this is called, so it is the id GoatDataHelper holds at that
        // moment.
        Adjust.addSessionCallbackParameter("user_id", GoatDataHelper.instance().getUserId());
    }

    public void adjustFirstRevenueTracking(Context context, double amount, String currency) {
        // When the config has no first_revenue key, nothing is sent.
        String eventToken = token(context, FIRST_REVENUE);
        if (!TextUtils.isEmpty(eventToken)) {
            AdjustEvent event = new AdjustEvent(eventToken);
            event.setRevenue(amount, currency);
            Adjust.trackEvent(event);
        }
    }
}
