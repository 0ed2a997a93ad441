/*
 * Abstract base for an ad network strategy. It routes load and display requests to the reward-ad
 * methods by comparing the ad type string with "rewardAd". Any other type is only logged as
 * unsupported. Subclasses supply the per-activity and per-application setup hooks, and they
 * resolve the app id and the ad unit id for a request.
 */
package com.velsavik.adsdk.base;

import android.app.Activity;
import android.content.Context;

import com.velsavik.adsdk.GoatEnv;
import com.velsavik.adsdk.entity.GoatAdRequest;
import com.velsavik.adsdk.interfaces.GoatAdDisplayListener;
import com.velsavik.adsdk.interfaces.GoatAdLoadListener;
import com.velsavik.adsdk.interfaces.IAdLoadBehavior;
import com.velsavik.adsdk.utils.LogUtils;
import com.google.android.gms.ads.AdError;

/**
 * @des: 广告接入策略基类
 */
public abstract class BaseAdStrategy implements IAdLoadBehavior {

    public static final String KEY_ADVERTISE = "advertise";
    public static final String KEY_AD_ID = "id";
    public static final String KEY_AD_POSITION_ID = "ad_position_id";
    /**
     * This is the only ad type value that both dispatch methods route. Any other string falls
     * through to the warning branch.
     */
    public static final String KEY_AD_TYPE_REWARD = "rewardAd";
    public static final String KEY_IDENTIFY = "identify";

    /**
     * 拼接错误信息
     */
    public String spliceErrorInfo(AdError error) {
        // For example, code 3 with message "No fill" gives "code :3 msgNo fill", because no
        // separator follows "msg".
        return "code :" + error.getCode() + " msg" + error.getMessage();
    }

    /**
     * The type is read from the request itself, whereas displayAdByType takes it as a separate
     * argument. A null type makes the string switch throw NullPointerException.
     */
    public void loadAdByType(Activity activity, GoatAdRequest entity, GoatAdLoadListener adLoadListener) {
        String adType = entity.getAdType();
        switch (adType) {
            case KEY_AD_TYPE_REWARD:
                loadRewardAd(activity, entity, adLoadListener);
                break;
            default:
                LogUtils.w("this ad type is unsupported");
                break;
        }
    }

    public void displayAdByType(Activity activity, String adType, GoatAdRequest entity, GoatAdDisplayListener adDisplayListener) {
        switch (adType) {
            case KEY_AD_TYPE_REWARD:
                displayRewardAd(activity, entity, adDisplayListener);
                break;
            default:
                LogUtils.w("this ad type is unsupported");
                break;
        }
    }

    /**
     * AdStrategyContainer calls this for every registered strategy.
     */
    public abstract void onCreate(Activity activity);
    /**
     * AdStrategyContainer calls this for every registered strategy, passing the game id and the
     * environment.
     */
    public abstract void onApplicationCreate(Context context, String gameId, GoatEnv env);
    protected abstract String getAdUnitId(Context context, GoatAdRequest goatAdRequest);
    protected abstract String getAppId(Context context);
}
