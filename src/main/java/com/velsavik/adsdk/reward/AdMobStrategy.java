/*
 * Wraps the Google Mobile Ads rewarded-ad API behind the base strategy's load and display calls.
 * loadRewardAd builds a RewardedAd for the request's ad unit, stores it in mRewardedAdContainer
 * under the request identify, attaches server-side verification data and starts the load,
 * reporting the outcome to a GoatAdLoadListener. displayRewardAd later looks up the same identify
 * and shows the ad only if it has finished loading, relaying open, reward, close and show-failure
 * events to a GoatAdDisplayListener. Entries leave the map on close, on show failure, or on load
 * failure when not already replaced, so each display needs a prior load under the same identify.
 */
package com.velsavik.adsdk.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.velsavik.adsdk.GoatEnv;
import com.velsavik.adsdk.base.BaseAdStrategy;
import com.velsavik.adsdk.entity.GoatAdRequest;
import com.velsavik.adsdk.interfaces.GoatAdDisplayListener;
import com.velsavik.adsdk.interfaces.GoatAdLoadListener;
import com.velsavik.adsdk.utils.LogUtils;
import com.velsavik.adsdk.utils.ResUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;

import java.util.HashMap;

public class AdMobStrategy extends BaseAdStrategy {

    /**
     * Keyed by the request identify, one ad per key; a new load with an identify already present
     * replaces the earlier ad in the map.
     */
    private HashMap<String, RewardedAd> mRewardedAdContainer = new HashMap<>(8);
    private GoatEnv mDebugEnv;

    @Override
    public void onApplicationCreate(Context context, String gameId, GoatEnv debugEnv) {
        mDebugEnv = debugEnv;
    }

    @Override
    public void onCreate(Activity activity) {
        // Initialization completion is only logged; loadRewardAd does not wait for it or check it.
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                LogUtils.i("onInitializationComplete : "
                        + initializationStatus.getAdapterStatusMap().toString());
            }
        });
    }

    @Override
    protected String getAppId(Context context) {
        // Reads the string resource named goat_admob_app_id; ResUtils yields "" when the resource
        // is missing.
        return ResUtils.getStringValue(context, "goat_admob_app_id");
    }

    @Override
    protected String getAdUnitId(Context context, GoatAdRequest request) {
        // The unit id is read from the request's ad position config: the KEY_ADVERTISE entry as an
        // object, then its KEY_IDENTIFY field as a string.
        return request.getAdPosition()
                .get(KEY_ADVERTISE)
                .getAsJsonObject()
                .get(KEY_IDENTIFY)
                .getAsString();
    }

    @Override
    public void loadRewardAd(Activity context, GoatAdRequest request, GoatAdLoadListener goatAdListener) {
        // Reported before the ad unit id is read, so the listener sees the start even if building
        // the ad fails.
        goatAdListener.onAdLoadStart();

        // get ad unit id from remote config
        String adUnitId = getAdUnitId(context, request);
        LogUtils.i("ad unit id last load is " + adUnitId);

        // create reward ad
        final RewardedAd rewardedAd = new RewardedAd(context, adUnitId);

        // save reward object by identify
        String identify = request.getRequestIdentify();
        // Stored before loading starts, so a display call during the load finds the entry and gets
        // the "loading" message instead of the "reload" one.
        saveRewardByIdentify(identify, rewardedAd);

        // build server side verification options
        String requestId = request.getInternalCustomId();
        LogUtils.i("传给admob的requestId为" + requestId);
        // The request's internal custom id goes out as SSV custom data, so a server-side reward
        // callback can be matched to this request.
        ServerSideVerificationOptions options = new ServerSideVerificationOptions
                .Builder()
                .setCustomData(requestId)
                .build();
        // The load callback captures this exact RewardedAd instance so that its failure handler
        // can tell whether a newer load has replaced it in the map.
        rewardedAd.setServerSideVerificationOptions(options);

        // load ad
        rewardedAd.loadAd(
                new AdRequest.Builder().build(),
                getAdLoadCallback(context, identify, rewardedAd, goatAdListener));
    }

    @Override
    public void displayRewardAd(Activity activity, GoatAdRequest request, GoatAdDisplayListener goatAdListener) {
        String identify = request.getRequestIdentify();

        // get reward by identify
        if (TextUtils.isEmpty(identify)) {
            // Null or empty identify cannot match a stored ad, so the caller is told to reload.
            goatAdListener.onRewardedAdFailedToShow(identify + " identify is valid,please reload");
            return;
        }

        // Null here means no load was started for this identify, or its entry was removed after a
        // close, a show failure or a load failure.
        RewardedAd rewardedAd = mRewardedAdContainer.get(identify);
        if (rewardedAd == null) {
            goatAdListener.onRewardedAdFailedToShow(
                    identify + " rewardedAd is valid,please reload");
            return;
        }

        // display
        if (rewardedAd.isLoaded()) {
            // The show callback is keyed to the same identify and removes the entry on close or
            // show failure, so the identify must be loaded again before the next display.
            rewardedAd.show(activity, getRewardedCallback(identify, goatAdListener));
        } else {
            // The entry exists but isLoaded is false, so nothing is shown and the entry is kept
            // for a later display attempt.
            goatAdListener.onRewardedAdFailedToShow("rewardedAd is loading,please display after loading");
        }
    }

    private RewardedAdLoadCallback getAdLoadCallback(final Activity activity,
                                                     final String identify,
                                                     final RewardedAd rewardedAd,
                                                     final GoatAdLoadListener goatAdListener) {
        return new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                super.onRewardedAdLoaded();
                // Response info may be null; when present, the mediation adapter class name is
                // logged to show which network served the ad.
                ResponseInfo responseInfo = rewardedAd.getResponseInfo();
                if (responseInfo != null) {
                    LogUtils.i("onRewardedAdLoaded class name"
                            + responseInfo.getMediationAdapterClassName());
                } else {
                    LogUtils.i("onRewardedAdLoaded");
                }
                goatAdListener.onAdLoadSuccess(identify,identify + " ad load success");
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
                super.onRewardedAdFailedToLoad(loadAdError);
                // The entry is removed so a later display reports "reload" instead of "loading"
                // forever, unless a newer load under this identify has replaced it.
                if (mRewardedAdContainer.get(identify) == rewardedAd) {
                    removeRewardByIdentify(identify);
                }
                LogUtils.i("onRewardedAdFailedToLoad : " + loadAdError.getMessage());
                // The listener gets a fixed message built from identify; the SDK's own error text
                // goes only to the log above.
                goatAdListener.onAdLoadFail("can't find ad identify" + identify + " from remote config");
            }
        };
    }

    private RewardedAdCallback getRewardedCallback(final String identify,
                                                   final GoatAdDisplayListener goatAdListener) {
        return new RewardedAdCallback() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                LogUtils.i("onUserEarnedReward");
                goatAdListener.onUserEarnedReward(rewardItem);
            }

            @Override
            public void onRewardedAdOpened() {
                super.onRewardedAdOpened();
                LogUtils.i("onRewardedAdOpened");
                goatAdListener.onRewardedAdOpened();
            }

            @Override
            public void onRewardedAdClosed() {
                super.onRewardedAdClosed();
                LogUtils.i("onRewardedAdClosed");
                // Removal happens before the listener is notified, so a listener that reloads the
                // same identify inside onRewardedAdClosed keeps its new entry.
                removeRewardByIdentify(identify);
                goatAdListener.onRewardedAdClosed();
            }

            @Override
            public void onRewardedAdFailedToShow(AdError adError) {
                super.onRewardedAdFailedToShow(adError);
                LogUtils.i("onRewardedAdFailedToShow " + adError.getMessage());
                // Removed before notifying, for the same reason as on close; the caller has to
                // load again to retry.
                removeRewardByIdentify(identify);
                goatAdListener.onRewardedAdFailedToShow(spliceErrorInfo(adError));
            }
        };
    }

    private void removeRewardByIdentify(String identify) {
        mRewardedAdContainer.remove(identify);
    }

    private void saveRewardByIdentify(String identify, RewardedAd rewardedAd) {
        mRewardedAdContainer.put(identify, rewardedAd);
    }

}
