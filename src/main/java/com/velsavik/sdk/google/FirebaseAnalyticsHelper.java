/*
 * Maps SDK event names to Firebase Analytics event names and logs them through one shared
 * instance. init must run before any trackEvent call, since the FirebaseAnalytics handle is used
 * without a check. The name map is loaded from an asset JSON file on first use and is shared
 * statically. Most overloads lowercase the incoming name, look it up and drop events with no
 * mapping, while the String-and-Bundle overload logs the name unchanged.
 */
package com.velsavik.sdk.google;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velsavik.sdk.entity.GoatTrackingEventEntity;
import com.velsavik.sdk.utils.AssetsUtils;
import com.velsavik.adsdk.utils.LogUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;
import java.util.Map;

public class FirebaseAnalyticsHelper {
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Reloaded whenever it is null or empty, so an empty asset file means a reparse on every call.
     */
    private static Map<String, String> map;

    private static class Holder{
        private static final FirebaseAnalyticsHelper instance = new FirebaseAnalyticsHelper();
    }

    public static FirebaseAnalyticsHelper instance() {
        return Holder.instance;
    }

    public void init(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void trackEventPurchase(Context context, double price, String currency) {
        Bundle fireBaseEventBundle = new Bundle();
        // A null or empty currency falls back to USD, and the price goes under both value and
        // price; e.g. 4.99 with no currency gives value=4.99, price=4.99, currency=USD.
        if (TextUtils.isEmpty(currency)) {
            currency = "USD";
        }

        fireBaseEventBundle.putDouble("value", price);
        fireBaseEventBundle.putDouble("price", price);
        fireBaseEventBundle.putString("currency", currency);

        // This goes through the map, so the purchase is logged only if the JSON maps revenue to an
        // event name.
        trackEvent(context, "revenue", fireBaseEventBundle);
    }

    public void trackEvent(Context context, String eventName){
        if(map == null || map.size() < 1){
            map = parseJsonToMap(context);
        }
        // The name is lowercased with Locale.ENGLISH so the result does not depend on the device
        // locale; Level_Up is looked up as level_up.
        if(map.containsKey(eventName.toLowerCase(Locale.ENGLISH))){
            LogUtils.i("json eventValue" + map.get(eventName.toLowerCase(Locale.ENGLISH)));
            mFirebaseAnalytics.logEvent(map.get(eventName.toLowerCase(Locale.ENGLISH)), null);
        }
    }

    public void trackEvent(Context context, String eventName, Bundle bundle){
        if(map == null || map.size() < 1){
            map = parseJsonToMap(context);
        }
        if(map.containsKey(eventName.toLowerCase(Locale.ENGLISH))){
            LogUtils.i("FirebaseAnalytics eventValue: " + map.get(eventName.toLowerCase(Locale.ENGLISH)));
            mFirebaseAnalytics.logEvent(map.get(eventName.toLowerCase(Locale.ENGLISH)), bundle);
        }
    }

    /**
     * Skips the name map and logs eventName exactly as given.
     */
    public void trackEvent(String eventName, Bundle bundle){
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }
    public void trackEvent(Activity activity, GoatTrackingEventEntity goatTrackingEventEntity){
        if(goatTrackingEventEntity == null){
            return;
        }
        // The entity's own bundle is used when present; otherwise an empty bundle is sent so the
        // log line below can print it.
        Bundle bundle = null;
        if(goatTrackingEventEntity.getBundle()!=null){
            bundle = goatTrackingEventEntity.getBundle();
        }else{
            bundle = new Bundle();
        }
        if(map == null || map.size() < 1){
            map = parseJsonToMap(activity);
        }
        String eventName = goatTrackingEventEntity.getEventName();
        LogUtils.i("eventName",eventName + " \\bundle"+bundle.toString());
        if(map.containsKey(eventName.toLowerCase(Locale.ENGLISH))){
            LogUtils.i("FirebaseAnalytics eventValue: " + map.get(eventName.toLowerCase(Locale.ENGLISH)));
            mFirebaseAnalytics.logEvent(map.get(eventName.toLowerCase(Locale.ENGLISH)), bundle);
        }
    }

    private Map<String, String> parseJsonToMap(Context context){
        return AssetsUtils.parseJsonToMap(context, "firebase", "goat_games_ad_configs.json");
    }
}
