package com.velsavik.sdk.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.velsavik.sdk.entity.GoatTrackingEventEntity;
import com.velsavik.sdk.google.FirebaseAnalyticsHelper;
import com.velsavik.sdk.http.HttpManager;
import com.velsavik.sdk.http.callback.BaseCallback;
import com.velsavik.sdk.utils.DataCheck;

/**
 * Fans tracking out: events and revenue to Firebase Analytics (names mapped by
 * FirebaseAnalyticsHelper), role data to GoatDataHelper, IAP errors to the local log that
 * InternalAnalytics uploads, and verified purchases to the server's payment log when the init
 * config switches it on.
 */
public class TrackEventManager {
    private InternalAnalytics internalAnalytics;

    private static class Holder {
        private static final TrackEventManager instance = new TrackEventManager();
    }

    public static TrackEventManager getInstance() {
        return Holder.instance;
    }

    public void init(Context context) {
        FirebaseAnalyticsHelper.instance().init(context);
        GoatAdjustHelper.instance().init(context);
        internalAnalytics = new InternalAnalytics(context);
    }

    public void trackEventRegistration(Context context) {
        FirebaseAnalyticsHelper.instance().trackEvent(context, "registration");
    }

    public void trackOpenRevenueEvent(Context context, String amount, String currency) {
        Bundle bundle = new Bundle();
        bundle.putDouble("value", Double.parseDouble(amount));
        bundle.putString("currency", currency);
        FirebaseAnalyticsHelper.instance().trackEvent(context, "open_revenue", bundle);
    }

    public void trackEvent(Activity activity, GoatTrackingEventEntity entity) {
        GoatDataHelper.instance().saveRoleInfo(entity);
        FirebaseAnalyticsHelper.instance().trackEvent(activity, entity);
    }

    public void recordIapError(Context context, String userId, String orderId, int code, String message) {
        internalAnalytics.recordIapError(context, userId, orderId, code, message);
    }

    public Bundle buildRevenueBundle(double amount, String currency, String goldFlow) {
        Bundle bundle = new Bundle();
        bundle.putDouble("amount", amount);
        bundle.putString("currency", currency);
        bundle.putString("gold_flow", goldFlow);
        return bundle;
    }

    /**
     * reportBundle comes from buildRevenueBundle with the purchase's server parameters nested
     * under "purchaseBundle".
     */
    public void trackRevenueEventSuccess(Context context, Bundle reportBundle) {
        FirebaseAnalyticsHelper.instance().trackEventPurchase(context, reportBundle.getDouble("amount"), reportBundle.getString("currency"));
        if (GoatDataHelper.instance().getPaymentLogSwitch()) {
            HttpManager.paymentLog(DataCheck.bundleToMap(reportBundle.getBundle("purchaseBundle")), new BaseCallback());
        }
    }
}
