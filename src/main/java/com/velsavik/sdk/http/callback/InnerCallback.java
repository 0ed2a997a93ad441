package com.velsavik.sdk.http.callback;

import org.json.JSONObject;

/**
 * SDK callback information handling
 */
public interface InnerCallback {

    /**
     * Business returns normal response
     * @param requestType Business requests type
     * @param result Business Data
     */
    void onResponse(int requestType, JSONObject result);

    /**
     * Business request exception
     * @param requestType Business requests type
     * @param errorInfo exception Info
     */
    void onError(int requestType, String errorInfo);

}
