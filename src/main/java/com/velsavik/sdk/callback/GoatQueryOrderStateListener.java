/*
 * Delivers an order as a JSON object plus the response string, or a code and message.
 */
package com.velsavik.sdk.callback;

import org.json.JSONObject;

/**
 * 用于主动查询订单状态的回调
 */
public interface GoatQueryOrderStateListener {

    void onSuccess(JSONObject order, String responseData);

    void onFailure(int code, String msg);
}
