package com.dalrevex.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * An ad placement the game service configures: the game's name for it (identify) and the ad
 * network unit that fills it (advertise.identify, an AppLovin MAX ad unit id).
 */
public class AdPosition {
    @SerializedName("ad_position_id")
    public int adPositionId;
    public String identify;
    public Advertise advertise;

    public static class Advertise {
        public int id;
        public String identify;
    }
}
