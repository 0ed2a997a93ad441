package com.dalrevex.sdk.base.event;

import android.content.Context;

import com.dalrevex.sdk.event.LogManager;

import java.util.HashMap;

/**
 * Tracking events that only go to the SDK log (no analytics service).
 */
public class SDKTrackManager {
    private static final SDKTrackManager instance = new SDKTrackManager();

    public static SDKTrackManager getInstance() {
        return instance;
    }

    public void trackParamOnlyLog(Context context, String eventType, HashMap<String, Object> params) {
        LogManager.getInstance().sdkLog(context, eventType, params);
    }
}
