/* Stand-in for the AppLovin MAX SDK: a native ad's assets (rewarded ads have none). */
package com.applovin.mediation.nativeAds;

public class MaxNativeAd {
}
