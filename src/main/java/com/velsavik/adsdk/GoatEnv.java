package com.velsavik.adsdk;

/**
 * @des: Goat广告SDK环境枚举
 */
public enum GoatEnv {
    /**
     * 发布环境
     */
    RELEASE,
    /**
     * 沙盒环境
     */
    SANDBOX,
    /**
     * 预发布环境
     */
    PREPARE,
    /**
     * 特性环境
     */
    FEATURE
}
