/*
 * Maps each backend (config, game, log) to four base URLs, one per environment. getURL picks the
 * URL for an environment and falls back to the release URL when that environment's entry is an
 * empty string.
 */
package com.velsavik.adsdk.http;

import com.velsavik.adsdk.GoatEnv;

public enum Domain {
    /**
     * 配置接口地址
     */
    CONFIG("https://api.adsdk.example",
        "https://apisandbox.adsdk.example",
        "https://api-pre.adsdk.example",
        "https://api-feature.adsdk.example"
    ),
    /**
     * 游戏接口地址
     */
    GAME("https://play.adsdk.example",
        "https://playsandbox.adsdk.example",
        "",
        ""
    ),
    /**
     * 日志接口地址
     */
    LOG("https://api.adsdk.example",
        "https://apisandbox.adsdk.example",
        "https://api-pre.adsdk.example",
        "https://api-feature.adsdk.example"
    );

    private String mRelease;
    private String mSandbox;
    private String mPrepare;
    private String mFeature;

    Domain(String release, String sandbox, String prepare, String feature) {
        mRelease = release;
        mSandbox = sandbox;
        mPrepare = prepare;
        mFeature = feature;
    }

    /**
     * 获取指定域名
     * RELEASE,SANDBOX,PREPARE,FEATURE
     * 如果未配置SANDBOX，PREPARE，FEATURE域名，将使用RELEASE域名代替
     * @param env   域名环境
     * @return  域名
     */
    public String getURL(GoatEnv env) {
        // The environment is matched by its lowercased toString, so only names that lower to these
        // four strings are accepted and anything else throws IllegalArgumentException. Example:
        // GAME with a prepare environment has an empty prepare URL, so the release URL is
        // returned.
        switch (env.toString().toLowerCase()) {
            case "release":
                return mRelease;
            case "feature":
                return mFeature.equals("") ? mRelease : mFeature;
            case "prepare":
                return mPrepare.equals("") ? mRelease : mPrepare;
            case "sandbox":
                return mSandbox.equals("") ? mRelease : mSandbox;
            default:
                throw new IllegalArgumentException("Env is not support");
        }
    }
}
