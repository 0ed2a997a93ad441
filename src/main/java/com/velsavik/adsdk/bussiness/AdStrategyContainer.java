/*
 * Maps channel names to ad strategies and fills itself with the AdMob strategy under "admob" when
 * it is built. Each lifecycle call is forwarded to every strategy in the map. A channel lookup
 * returns null for any name that was never put into the map.
 */
package com.velsavik.adsdk.bussiness;

import android.app.Activity;
import android.content.Context;

import com.velsavik.adsdk.GoatEnv;
import com.velsavik.adsdk.base.BaseAdStrategy;
import com.velsavik.adsdk.reward.AdMobStrategy;

import java.util.HashMap;
import java.util.Map;

/**
 * @des: 广告策略容器
 */
public class AdStrategyContainer extends HashMap<String, BaseAdStrategy> {

    /**
     * AdMob 渠道
     */
    public static final String KEY_AD_CHANNEL_ADMOB = "admob";

    public AdStrategyContainer() {
        // The initial capacity is 8.
        super(8);
        // AdMob 广告策略
        BaseAdStrategy adMobAdStrategy = new AdMobStrategy();
        put(KEY_AD_CHANNEL_ADMOB, adMobAdStrategy);
    }

    public void onCreate(Activity activity){
        // HashMap iteration order is unspecified, so the strategies are not called in any
        // guaranteed order.
        for (Map.Entry<String, BaseAdStrategy> adStrategyEntry : entrySet()) {
            BaseAdStrategy adStrategy = adStrategyEntry.getValue();
            adStrategy.onCreate(activity);
        }
    }

    public void onApplicationCreate(Context context, String gameId, GoatEnv goatEnv){
        for (Map.Entry<String, BaseAdStrategy> adStrategyEntry : entrySet()) {
            BaseAdStrategy adStrategy = adStrategyEntry.getValue();
            adStrategy.onApplicationCreate(context, gameId, goatEnv);
        }
    }

    public BaseAdStrategy getStrategyByChannel(String channel) {
        // This returns null when no strategy is registered for the channel.
        return get(channel);
    }
}
