/*
 * Builds one flat report map from a placement, the show's request id and custom data, the network
 * that served the ad and the player's role, and posts it with no receiver, so the answer is
 * dropped.
 */
package com.dalrevex.sdk.applovin.event;

import android.app.Activity;

import com.dalrevex.sdk.applovin.bean.AdInfo;
import com.dalrevex.sdk.bean.AdPosition;
import com.dalrevex.sdk.bean.UnionRole;
import com.dalrevex.sdk.http.UnionHttpApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports what happened to a shown ad ("open", "close", "fail", "reward") to the game service's
 * ad-report route.
 */
public class LogManager {
    public static void report(Activity activity, String type, AdInfo adInfo, String customData, String networkName, UnionRole role) {
        AdPosition position = adInfo.getAdPosition();
        Map<String, Object> report = new HashMap<>();
        report.put("ad_position_id", position.adPositionId);
        // A placement without an advertise unit reports ad id 0.
        report.put("ad_id", position.advertise == null ? 0 : position.advertise.id);
        report.put("identify", position.identify);
        report.put("type", type);
        // request_id is the custom id stored on the AdInfo for the current show, while custom_data
        // comes from the caller.
        report.put("request_id", adInfo.getCustomId());
        report.put("custom_data", customData);
        report.put("network_name", networkName);
        report.put("ext", role.getExt());
        report.put("server_id", role.getServerId());
        report.put("server_name", role.getServerName());
        report.put("role_id", role.getRoleId());
        report.put("role_name", role.getRoleName());
        report.put("role_level", role.getRoleLevel());
        UnionHttpApi.adReport(activity, report, null);
    }
}
