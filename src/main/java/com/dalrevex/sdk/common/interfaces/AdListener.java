package com.dalrevex.sdk.common.interfaces;

/**
 * Events of one rewarded ad being shown.
 */
public interface AdListener {
    void onAdPlayStart();

    void onAdPlayFailed(String msg);

    void onAdPlayReward(String reward);

    void onAdPlayClicked();

    void onAdPlayClose();

    void onAdPlayEnd();
}
