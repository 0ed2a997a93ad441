package com.dalrevex.sdk.event;

import android.content.Context;

import com.dalrevex.sdk.http.UnionHttpApi;

import java.util.Map;

/**
 * SDK events (and the heartbeat) sent to the game service's log route. Sending is best effort:
 * nobody waits for the answer.
 */
public class LogManager {
    private static final LogManager instance = new LogManager();

    public static LogManager getInstance() {
        return instance;
    }

    public void sdkLog(Context context, String event, Map<String, Object> params) {
        UnionHttpApi.sdkLog(context, event, params, null);
    }
}
