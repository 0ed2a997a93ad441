package com.dalrevex.sdk.applovin.bean;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.dalrevex.sdk.bean.AdPosition;

/**
 * One placement: its position from the game service, its rewarded ad once a load has started,
 * and the custom data (with its request id) of the current show.
 */
public class AdInfo {
    private AdPosition adPosition;
    private MaxRewardedAd rewardedAd;
    private String customId;
    private String customData;

    public AdInfo(AdPosition adPosition) {
        this.adPosition = adPosition;
    }

    public AdPosition getAdPosition() {
        return adPosition;
    }

    public void setAdPosition(AdPosition adPosition) {
        this.adPosition = adPosition;
    }

    public MaxRewardedAd getRewardedAd() {
        return rewardedAd;
    }

    public void setRewardedAd(MaxRewardedAd rewardedAd) {
        this.rewardedAd = rewardedAd;
    }

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public String getCustomData() {
        return customData;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    @Override
    public String toString() {
        return "AdInfo{" + (adPosition == null ? null : adPosition.identify) + ", customId=" + customId + "}";
    }
}
