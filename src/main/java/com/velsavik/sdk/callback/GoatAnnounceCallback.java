/*
 * Reports an outcome as either a JSON array or an error code and message.
 */
package com.velsavik.sdk.callback;

import org.json.JSONArray;

public interface GoatAnnounceCallback {
    void onSuccess(JSONArray detail);

    void onFailure(int errorCode, String errorMessage);
}
