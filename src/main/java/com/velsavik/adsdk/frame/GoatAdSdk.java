/*
 * Entry point of the ad SDK: a lazily created singleton that initializes its dependencies, loads
 * rewarded ads by position name, and shows them while reporting display events to a log service.
 * Startup runs in onApplicationCreate. It creates the executors and fetches the advertising ID on
 * the background pool. Then it sets up Retrofit, the strategy container and the remote position
 * config on the main thread. loadAd saves a GoatAdRequest in mAdRequestContainer and tracks its
 * in-flight state through a wrapped listener. showAd later finds that saved request by the
 * display's identify and passes a wrapped listener that forwards each callback and then sends a
 * report.
 */
package com.velsavik.adsdk.frame;

import android.app.Activity;
import android.content.Context;

import com.velsavik.adsdk.GoatEnv;
import com.velsavik.adsdk.base.BaseAdStrategy;
import com.velsavik.adsdk.bussiness.AdDataHelper;
import com.velsavik.adsdk.bussiness.AdRequestContainer;
import com.velsavik.adsdk.bussiness.AdStrategyContainer;
import com.velsavik.adsdk.bussiness.GoatAdConfig;
import com.velsavik.adsdk.entity.GoatAdDisplay;
import com.velsavik.adsdk.entity.GoatAdRequest;
import com.velsavik.adsdk.executor.GoatAdExecutors;
import com.velsavik.adsdk.http.RetrofitApi;
import com.velsavik.adsdk.http.callback.ApiCallback;
import com.velsavik.adsdk.http.callback.ResponseCallback;
import com.velsavik.adsdk.http.services.LogService;
import com.velsavik.adsdk.interfaces.GoatAdDisplayListener;
import com.velsavik.adsdk.interfaces.GoatAdLoadListener;
import com.velsavik.adsdk.utils.Crypts;
import com.velsavik.adsdk.utils.DataCheck;
import com.velsavik.adsdk.utils.LogUtils;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.jetbrains.annotations.NotNull;

public class GoatAdSdk {

    private final static String KEY_OPEN = "open";
    private final static String KEY_CLOSE = "close";
    private final static String KEY_REWARD = "reward";
    private final static String KEY_FAIL = "fail";


    private final AdStrategyContainer mAdStrategyContainer = new AdStrategyContainer();
    private final AdRequestContainer mAdRequestContainer = new AdRequestContainer();


    /**
     * Volatile, so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile GoatAdSdk sAdManager = null ;

    /**
     * Lazily creates the single instance; the inner null check stops two threads that both passed
     * the outer check from each creating one.
     */
    public static GoatAdSdk getInstance() {
        if ( sAdManager == null ) {
            synchronized (GoatAdSdk.class) {
                if (sAdManager == null) {
                    sAdManager = new GoatAdSdk();

                }
            }
        }
        return sAdManager ;
    }

    private GoatAdSdk() {
    }

    public void onCreate(Activity activity) {
        mAdStrategyContainer.onCreate(activity);
    }

    //this param getOnApplicationContext ,must to ensure it is not  memory leak!
    public void onApplicationCreate(Context appContext, String gameId, GoatEnv goatEnv) {
        // Must come first: getBackgroundExecutor returns null until
        // GoatAdExecutors.onApplicationCreate has built the pool.
        GoatAdExecutors.INSTANCE.onApplicationCreate(appContext);
        GoatAdExecutors.INSTANCE.getBackgroundExecutor().execute(getAdIdRunnable(appContext,gameId,goatEnv));
    }

    @NotNull
    private Runnable getAdIdRunnable(Context appContext, String gameId, GoatEnv goatEnv) {
        AdDataHelper.AdvertisingIdCallback advertisingIdCallback = new AdDataHelper.AdvertisingIdCallback() {
            @Override
            public void onFinish(String advertisingId) {
                // The advertising ID itself is ignored here; its arrival only triggers the rest of
                // startup.
                executeAfterGetAdId(appContext, gameId, goatEnv);
            }
        };
        return new Runnable() {
            @Override
            public void run() {
                AdDataHelper.getInstance().obtainAdvertisingId(appContext,advertisingIdCallback);
            }
        };
    }

    private void executeAfterGetAdId(Context appContext, String gameId, GoatEnv goatEnv) {
        // Moves back to the main thread, so Retrofit, strategy and config setup run there only
        // after the advertising ID lookup has finished on the pool.
        GoatAdExecutors.INSTANCE.getUiThread().execute(new Runnable() {
            @Override
            public void run() {

                RetrofitApi.getInstance().onApplicationCreate(appContext, gameId, goatEnv);
                mAdStrategyContainer.onApplicationCreate(appContext, gameId, goatEnv);
                //get remote config positionId
                GoatAdConfig.getInstance().getAdPosition();

            }
        });
    }

    private void loadAd(Activity activity, GoatAdRequest adParams, GoatAdLoadListener goatAdListener) {
        // The request is saved before the strategy lookup, so it stays in the container whether or
        // not a strategy exists for its channel.
        mAdRequestContainer.saveAdRequest(adParams);
        DataCheck.executeIfDataNoNull(mAdStrategyContainer.getStrategyByChannel(adParams.getAdChannel()), new DataCheck.IExecuteCallback<BaseAdStrategy>() {
            @Override
            public void execute(BaseAdStrategy baseAdStrategy) throws Exception {

                baseAdStrategy.loadAdByType(activity, adParams, goatAdListener);
            }
        });
    }

    /**
     * Wraps the caller's listener to set the position's requesting flag: true on start, false on
     * success or failure. The public loadAd uses this flag to reject repeat calls while a load is
     * in flight.
     */
    private GoatAdLoadListener getWrapperAdLoadListener(String positionName, GoatAdLoadListener goatAdListener) {
        return new GoatAdLoadListener(){
            @Override
            public void onAdLoadStart() {
                mAdRequestContainer.updateRequestState(positionName,true);
                goatAdListener.onAdLoadStart();
            }

            @Override
            public void onAdLoadSuccess(String identify, String extra) {
                mAdRequestContainer.updateRequestState(positionName,false);
                // The caller receives positionName rather than the strategy's identify; this is
                // the same key the public loadAd passes to getAdRequestByIdentify.
                goatAdListener.onAdLoadSuccess(positionName,extra);
            }

            @Override
            public void onAdLoadFail(String message) {
                mAdRequestContainer.updateRequestState(positionName,false);
                goatAdListener.onAdLoadFail(message);
            }
        };
    }

    private GoatAdDisplayListener getWrapperAdShowListener(GoatAdRequest adRequest,GoatAdDisplay adDisplay,GoatAdDisplayListener goatAdListener) {
        JsonObject adPositionObject = adRequest.getAdPosition();
        // Both ids are read once here and captured by the callbacks below. If a key is absent,
        // Gson's get returns null and this line throws before any listener is built.
        String adPositionId = adPositionObject.get(BaseAdStrategy.KEY_AD_POSITION_ID).getAsString();
        String adId = adPositionObject.get(BaseAdStrategy.KEY_ADVERTISE).getAsJsonObject().get(BaseAdStrategy.KEY_AD_ID).getAsString();

        return new GoatAdDisplayListener(){

            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                goatAdListener.onUserEarnedReward(rewardItem);
                // Each callback forwards to the caller first and then enqueues the report, so the
                // caller hears of the event before any network work starts.
                adReport(KEY_REWARD,adRequest,adDisplay,adPositionObject,getReportCallback(adPositionId,adId,KEY_REWARD));
            }

            @Override
            public void onRewardedAdOpened() {

                goatAdListener.onRewardedAdOpened();
                adReport(KEY_OPEN,adRequest,adDisplay,adPositionObject,getReportCallback(adPositionId,adId,KEY_OPEN));
            }

            @Override
            public void onRewardedAdClosed() {

                goatAdListener.onRewardedAdClosed();
                adReport(KEY_CLOSE,adRequest,adDisplay,adPositionObject,getReportCallback(adPositionId,adId,KEY_CLOSE));
            }

            @Override
            public void onRewardedAdFailedToShow(String error) {
                goatAdListener.onRewardedAdFailedToShow(error);
                adReport(KEY_FAIL,adRequest,adDisplay,adPositionObject,getReportCallback(adPositionId,adId,KEY_FAIL));
            }
        };
    }

    /**
     * Sends one event of the given type with the position and ad ids, the display's identify,
     * extra, server and role fields, and the request's internal custom id. The call is enqueued
     * asynchronously, and its outcome only reaches the callback.
     */
    private void adReport(String type,GoatAdRequest adRequest,GoatAdDisplay adDisplay,JsonObject adPositionObject,
                          ApiCallback<String> callback) {
        String adPositionId = adPositionObject.get(BaseAdStrategy.KEY_AD_POSITION_ID).getAsString();
        String adId = adPositionObject.get(BaseAdStrategy.KEY_ADVERTISE).getAsJsonObject().get(BaseAdStrategy.KEY_AD_ID).getAsString();

       RetrofitApi.getService(LogService.class)
                .adReport(adPositionId,adId,type,adDisplay.getAdIdentify(),adDisplay.getExt(),adRequest.getInternalCustomId(),adDisplay.getServerId(),adDisplay.getServerName(),
                        adDisplay.getRoleId(),adDisplay.getRoleName(),adDisplay.getRoleLevel())
                .enqueue(new ResponseCallback<>(callback));
    }

    /**
     * Builds a callback that only logs the report outcome at info, warn or error level; a failed
     * report is never passed back to the caller.
     */
    private ApiCallback<String> getReportCallback(final String adPositionId,final String adId,final String type) {
        return new ApiCallback<String>() {
            @Override
            public void onSuccess(String message, String data) {
                LogUtils.i(String.format("adPositionId %1s adId %2s type %3s report success",adPositionId,adId,type));
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                LogUtils.w(String.format("adPositionId %1s adId %2s type %3s report fail",adPositionId,adId,type));
            }

            @Override
            public void onError(Exception exception) {
                LogUtils.e(String.format("adPositionId %1s adId %2s type %3s report fail :%4s",adPositionId,adId,type,exception.getMessage()));
            }
        };

    }

    /**
     * Chooses the strategy by the request's channel; if none is registered, the caller gets
     * onRewardedAdFailedToShow instead of an exception.
     */
    public void displayAd(Activity activity, GoatAdRequest adRequest, GoatAdDisplayListener goatShowAdListener) {
        BaseAdStrategy adStrategy = mAdStrategyContainer.getStrategyByChannel(adRequest.getAdChannel());
        if ( adStrategy != null ) {
            adStrategy.displayAdByType(activity, adRequest.getAdType(), adRequest,goatShowAdListener);
        } else {
            adShowFail(goatShowAdListener,"can't find ad adStrategy by adRequest");
        }
    }


    private void adLoadFail(GoatAdLoadListener loadAdListener,String errMsg) {
        loadAdListener.onAdLoadFail(errMsg);
    }

    private void adShowFail(GoatAdDisplayListener goatShowAdListener,String errMsg) {
        goatShowAdListener.onRewardedAdFailedToShow(errMsg);
    }



    public void loadAd(Activity activity,String positionName,GoatAdLoadListener goatAdListener) {
        try {
            // Rejects a second load for a position whose earlier request is still flagged as
            // requesting by the wrapped listener.
            if (mAdRequestContainer.containsKey(positionName) && mAdRequestContainer.getAdRequestByIdentify(positionName).isRequesting()) {
                adLoadFail(goatAdListener,positionName+" positionName is loading now,please don't invoke repeat");
                return;
            }
            JsonObject adPositionObjectByIdentify = GoatAdConfig.getInstance().getAdPositionObjectByIdentify(positionName);
            // Every public load targets the AdMob channel with the rewarded type. The internal
            // custom id is derived from the current time in milliseconds through Crypts.encode.
            loadAd(activity, new GoatAdRequest()
                            .setAdChannel(AdStrategyContainer.KEY_AD_CHANNEL_ADMOB)
                            .setAdType(BaseAdStrategy.KEY_AD_TYPE_REWARD)
                            .setAdPosition(adPositionObjectByIdentify)
                            .setRequestId(positionName)
                            .setInternalCustomId(Crypts.encode(Crypts.Hex.MD5, String.valueOf(System.currentTimeMillis()))),
                    getWrapperAdLoadListener(positionName,goatAdListener));
        } catch (Exception e) {
            // Any exception, such as from the position lookup, clears the requesting flag so later
            // loads for this position are not blocked. It then reports the message as a load
            // failure.
            e.printStackTrace();
            mAdRequestContainer.updateRequestState(positionName,false);
            adLoadFail(goatAdListener,e.getMessage());
        }
    }

    public void showAd(Activity activity, GoatAdDisplay adDisplay, GoatAdDisplayListener goatShowAdListener) {
        GoatAdRequest adRequest = mAdRequestContainer.getAdRequestByIdentify(adDisplay.getAdIdentify());
        // showAd needs a prior loadAd: it finds the saved request by the display's identify and
        // stops with a failure callback when none exists or its position object is missing.
        if ( adRequest == null || adRequest.getAdPosition() == null) {
            goatShowAdListener.onRewardedAdFailedToShow("can't show ad by invalid jsonObject data,please load remote config");

            return;
        }
        JsonElement advertise = adRequest.getAdPosition().get(BaseAdStrategy.KEY_ADVERTISE);
        // The advertise entry must be a JSON object, because the wrapped listener reads the ad id
        // from inside it.
        if (advertise == null || !advertise.isJsonObject()) {
            goatShowAdListener.onRewardedAdFailedToShow("can't show ad by invalid advertise data,please load remote config");
            return;
        }
        displayAd(activity, adRequest, getWrapperAdShowListener(adRequest,adDisplay,goatShowAdListener));
    }

}
