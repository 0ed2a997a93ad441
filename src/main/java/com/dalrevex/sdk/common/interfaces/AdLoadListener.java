package com.dalrevex.sdk.common.interfaces;

/**
 * Events of one ad load; success carries the placement's identify.
 */
public interface AdLoadListener {
    void onAdLoadStart();

    void onAdLoadSuccess(String identify);

    void onAdLoadFail(String msg);
}
