/*
 * Keeps one AdInfo per placement identify, merged from each fetch of ad positions, and a queue of
 * identifies to preload. Fetch results update the map in place, rewarded ads are attached or
 * detached by identify, and getNotReadyAd drains the queue, skipping placements that are unknown
 * or already ready.
 */
package com.dalrevex.sdk.applovin.storage;

import android.app.Activity;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.dalrevex.sdk.Logger;
import com.dalrevex.sdk.applovin.bean.AdInfo;
import com.dalrevex.sdk.bean.AdPosition;
import com.dalrevex.sdk.common.interfaces.DispatcherCallback;
import com.dalrevex.sdk.http.UnionHttpApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The ad placements by identify (from the game service's ad positions) and the preload queue.
 * Used on the main thread.
 */
public class AdStorage {
    /**
     * Entries are never removed here; a placement missing from a later fetch keeps its old entry.
     */
    private static final HashMap<String, AdInfo> adInfoHashMap = new HashMap<>();
    private static final List<String> preAdList = new ArrayList<>();

    public static void getAdPositions(Activity activity) {
        UnionHttpApi.getAdPositions(activity, new DispatcherCallback<List<AdPosition>>() {
            @Override
            public void onSuccess(String message, List<AdPosition> positions) {
                if (positions == null) return;
                for (AdPosition position : positions) {
                    AdInfo adInfo = adInfoHashMap.get(position.identify);
                    // An existing entry is updated rather than replaced so its rewarded ad and
                    // custom data survive a refresh; if the list repeats an identify, the later
                    // position wins.
                    if (adInfo == null) {
                        adInfoHashMap.put(position.identify, new AdInfo(position));
                    } else {
                        adInfo.setAdPosition(position);
                    }
                }
                Logger.print("AdStorage getAdPositions:", adInfoHashMap.keySet());
            }

            @Override
            public void onFailure(int code, String message) {
                Logger.print("AdStorage getAdPositions failure:", code, message);
            }

            @Override
            public void onError(Exception e) {
                Logger.print("AdStorage getAdPositions error:", e);
            }
        });
    }

    /**
     * Returns the live map, not a copy.
     */
    public static HashMap<String, AdInfo> getAdInfoHashMap() {
        return adInfoHashMap;
    }

    public static AdInfo getAdInfo(String identify) {
        return adInfoHashMap.get(identify);
    }

    public static AdPosition getAdPosition(String identify) {
        AdInfo adInfo = adInfoHashMap.get(identify);
        return adInfo == null ? null : adInfo.getAdPosition();
    }

    public static void setRewardedAd(String identify, MaxRewardedAd rewardedAd) {
        AdInfo adInfo = adInfoHashMap.get(identify);
        // An identify not yet fetched is ignored, so an ad loaded before the positions arrive is
        // not stored.
        if (adInfo != null) adInfo.setRewardedAd(rewardedAd);
    }

    public static void removeRewardedAd(String identify) {
        setRewardedAd(identify, null);
    }

    /**
     * The preload queue: each identify is handed out by getNotReadyAd at most once.
     */
    public static void setPreAdList(List<String> list) {
        // Replaces the whole queue; the list must not be null.
        preAdList.clear();
        preAdList.addAll(list);
    }

    /**
     * Takes the next placement of the preload queue that is known and whose ad is not ready;
     * null when none is left.
     */
    public static String getNotReadyAd() {
        while (!preAdList.isEmpty()) {
            // Each identify is removed as it is examined, so skipped ones are gone too: with queue
            // [a, b, c], a ready and b unknown, the call returns c and leaves the queue empty.
            String identify = preAdList.remove(0);
            AdInfo adInfo = adInfoHashMap.get(identify);
            if (adInfo != null && (adInfo.getRewardedAd() == null || !adInfo.getRewardedAd().isReady())) {
                return identify;
            }
        }
        return null;
    }
}
