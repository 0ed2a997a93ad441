package com.velsavik.sdk.http;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velsavik.sdk.utils.NetWorkUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * A JSON request that carries the SDK's device, game and sign headers and the user's token.
 */
public class GoatJsonRequest extends JsonObjectRequest {

    /** Taken when the request is made: a token removed afterwards (log out) still goes with it. */
    private final Map<String, String> headers = NetWorkUtils.getHeaderMap();

    public GoatJsonRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }
}
