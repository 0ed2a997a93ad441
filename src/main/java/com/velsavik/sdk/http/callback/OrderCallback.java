/*
 * Accepts order replies and errors without acting on either; both methods are empty.
 */
package com.velsavik.sdk.http.callback;

import org.json.JSONObject;

public class OrderCallback implements InnerCallback {


    @Override
    public void onResponse(int requestType, JSONObject response) {

    }

    @Override
    public void onError(int requestType, String errorInfo) {

    }
}
