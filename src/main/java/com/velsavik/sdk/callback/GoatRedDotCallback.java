/*
 * Reports an outcome as a JSON object, or an error code and description.
 */
package com.velsavik.sdk.callback;

import org.json.JSONObject;

public interface GoatRedDotCallback {
    void onSuccess(JSONObject detail);

    void onFailure(int errCode, String errDesc);
}
