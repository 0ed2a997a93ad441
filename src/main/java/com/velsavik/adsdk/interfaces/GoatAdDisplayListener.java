/*
 * Callbacks for the display stage of a rewarded ad: opened, closed, failed to show with a reason,
 * and reward earned.
 */
package com.velsavik.adsdk.interfaces;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface GoatAdDisplayListener {
    /** 激励广告关闭 */
    void onRewardedAdClosed();

    /** 激励广告展示失败：失败原因 */
    void onRewardedAdFailedToShow(String error);

    /** 激励广告打开 */
    void onRewardedAdOpened();

    /** 用户获得奖励 */
    void onUserEarnedReward(RewardItem rewardItem);

}
