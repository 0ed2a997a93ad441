/*
 * Stand-in for the AppLovin MAX SDK's rewarded ad: one object per ad unit id. It has no ad server:
 * any well-formed ad unit id (16 hex digits, as MAX issues them) fills. Every event is posted to
 * the main looper. A show plays the ad at once: displayed, then the reward if the viewer watches
 * to the end (watchToEnd, which tests may clear), then hidden; the ad is used up by its show.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.sdk.AppLovinSdkUtils;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    public static boolean watchToEnd = true;

    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private LoadedAd loaded;
    private boolean showing;
    private int loads;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The activity is ignored in this stub; as in MAX, each ad unit id gets one shared instance.
     */
    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final long start = SystemClock.elapsedRealtime();
        post(() -> {
            // This stub contacts no ad server: any id matching this pattern fills and any other
            // fails, whereas MAX requests an ad over the network.
            if (!adUnitId.matches("[0-9a-f]{16}")) {
                if (listener != null) listener.onAdLoadFailed(adUnitId, new Error(-1, "Invalid ad unit id: " + adUnitId));
                return;
            }
            loaded = new LoadedAd(adUnitId, ++loads, SystemClock.elapsedRealtime() - start);
            if (listener != null) listener.onAdLoaded(loaded);
        });
    }

    public boolean isReady() {
        return loaded != null && !showing;
    }

    /**
     * In this stub customData is ignored and no screen is shown: displayed, reward and hidden are
     * posted at once, whereas MAX shows a full-screen ad and reports hidden only when the viewer
     * closes it.
     */
    public void showAd(String placement, String customData) {
        final LoadedAd ad = loaded;
        if (ad == null || showing) {
            final LoadedAd failed = ad != null ? ad : new LoadedAd(adUnitId, loads, 0);
            post(() -> {
                if (listener != null) listener.onAdDisplayFailed(failed, new Error(-24, "Ad is not ready"));
            });
            return;
        }
        showing = true;
        ad.placement = placement;
        post(() -> {
            if (listener != null) listener.onAdDisplayed(ad);
        });
        if (watchToEnd) {
            post(() -> {
                if (listener != null) listener.onUserRewarded(ad, new Reward(1));
            });
        }
        post(() -> {
            showing = false;
            loaded = null;
            if (listener != null) listener.onAdHidden(ad);
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static class Error implements MaxError {
        private final int code;
        private final String message;

        Error(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getMessage() {
            return message;
        }

        @Override
        public int getMediatedNetworkErrorCode() {
            return 0;
        }
    }

    private static class Reward implements MaxReward {
        private final int amount;

        Reward(int amount) {
            this.amount = amount;
        }

        @Override
        public int getAmount() {
            return amount;
        }

        @Override
        public String toString() {
            return "MaxReward{amount=" + amount + ", label=reward}";
        }
    }

    private static class LoadedAd implements MaxAd {
        private final String adUnitId;
        private final String creativeId;
        private final long latencyMillis;
        String placement;

        LoadedAd(String adUnitId, int number, long latencyMillis) {
            this.adUnitId = adUnitId;
            this.creativeId = adUnitId + "-" + number;
            this.latencyMillis = latencyMillis;
        }

        @Override
        public String getAdUnitId() {
            return adUnitId;
        }

        @Override
        public String getNetworkName() {
            // In this stub the network name is fixed, whereas MAX names the network that served
            // the ad.
            return "AppLovin";
        }

        @Override
        public String getAdReviewCreativeId() {
            return creativeId;
        }

        @Override
        public String getCreativeId() {
            return creativeId;
        }

        @Override
        public String getDspId() {
            return null;
        }

        @Override
        public String getDspName() {
            return null;
        }

        @Override
        public MaxAdFormat getFormat() {
            return MaxAdFormat.REWARDED;
        }

        @Override
        public MaxNativeAd getNativeAd() {
            return null;
        }

        @Override
        public String getNetworkPlacement() {
            return adUnitId;
        }

        @Override
        public String getPlacement() {
            return placement;
        }

        @Override
        public long getRequestLatencyMillis() {
            return latencyMillis;
        }

        @Override
        public double getRevenue() {
            // In this stub revenue is always 0, whereas MAX reports the ad's estimated revenue.
            return 0;
        }

        @Override
        public String getRevenuePrecision() {
            return "undefined";
        }

        @Override
        public AppLovinSdkUtils.Size getSize() {
            return AppLovinSdkUtils.Size.ZERO;
        }

        @Override
        public MaxAdWaterfallInfo getWaterfall() {
            return new MaxAdWaterfallInfo("stand-in", latencyMillis);
        }

        @Override
        public String toString() {
            return "MaxAd{adUnitId=" + adUnitId + ", creativeId=" + creativeId + ", placement=" + placement + "}";
        }
    }
}
