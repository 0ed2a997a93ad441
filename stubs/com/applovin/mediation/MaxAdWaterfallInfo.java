/* Stand-in for the AppLovin MAX SDK: how an ad was found (the stand-in has a one-step waterfall). */
package com.applovin.mediation;

public class MaxAdWaterfallInfo {
    private final String name;
    private final long latencyMillis;

    public MaxAdWaterfallInfo(String name, long latencyMillis) {
        this.name = name;
        this.latencyMillis = latencyMillis;
    }

    @Override
    public String toString() {
        return "MaxAdWaterfallInfo{name=" + name + ", latencyMillis=" + latencyMillis + "}";
    }
}
