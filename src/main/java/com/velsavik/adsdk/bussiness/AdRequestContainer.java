package com.velsavik.adsdk.bussiness;

import com.velsavik.adsdk.entity.GoatAdRequest;

import java.util.HashMap;

/**
 * 广告请求体容器
 */
public class AdRequestContainer extends HashMap<String, GoatAdRequest> {


    /**
     * 存储广告请求
     */
    public void saveAdRequest(GoatAdRequest goatAdRequest){
        // Keyed by request identify; a later request with the same identify replaces the earlier
        // one.
        put(goatAdRequest.getRequestIdentify(), goatAdRequest);
    }

    /**
     * 通过标识获取广告请求
     * @param requestIdentify 广告请求标识
     * @return GoatAdRequest
     */
    public GoatAdRequest getAdRequestByIdentify(String requestIdentify){
        return get(requestIdentify);
    }

    /**
     * 更新广告请求状态
     *
     * @param requestIdentify 请求标识
     * @param requesting true - 正在请求广告, false - 已结束
     */
    public void updateRequestState(final String requestIdentify, final boolean requesting) {
        // Unknown identifies are ignored, so no entry is ever created here.
        if (containsKey(requestIdentify)) {
            GoatAdRequest adRequest = getAdRequestByIdentify(requestIdentify);
            adRequest.setRequesting(requesting);
        }
    }
}
