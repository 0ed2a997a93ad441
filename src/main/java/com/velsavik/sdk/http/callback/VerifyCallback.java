/*
 * Holds the latest order-verification reply so callers can read its code, message and data
 * afterwards. onResponse only stores the reply and the getters read from it, so a reply must have
 * arrived before any getter is called. onError leaves any earlier reply in place.
 */
package com.velsavik.sdk.http.callback;

import org.json.JSONObject;

/**
 * Initiate a verification order and server callback
 */
public class VerifyCallback implements InnerCallback {

    private static final String MESSAGE = "message";

    private static final String ERR_CODE = "errCode";

    private static final String DATA = "data";

    protected static final int ORDER_VERIFY_OLD = 1007;

    public static final String SANDBOX = "sandbox";

    public static final int VERIFY_ERROR = 1008;

    public static final int VERIFY_TIMEOUT = 1009;

    public static final int UNKNOWN_ORDER = -1;

    public static final int REPEAT_ORDER = 1014;

    public static final int ORDER_PAID = 1011;

    public static final int ORDER_ID_ERROR = 100000;

    public static final int SANDBOX_ORDER = 1;

    private static final int SUCCESS_CODE = 0;

    private static final String DEFAULT_MESSAGE_CONTENT = "";

    private static final int DEFAULT_ERROR_CODE = -1;

    private JSONObject mResponse;

    /**
     * True unless the SKU's sandbox field equals 1: {"sandbox":1} gives false, while {} or
     * {"sandbox":0} gives true.
     */
    public boolean releaseOrder(JSONObject sku) {
        return sku.optInt(SANDBOX, -1) != SANDBOX_ORDER;
    }

    @Override
    public void onResponse(int requestType, JSONObject result) {
        mResponse = result;
    }

    @Override
    public void onError(int requestType, String errorInfo) {

    }

    public JSONObject getJsonObjectData() {
        return getResponse().optJSONObject(DATA);
    }

    public String getMessage() {
        return getResponse().optString(MESSAGE, "");
    }

    /**
     * Differs from getMessage only in the fallback it returns when the reply has no message key.
     */
    public String getMessageUnknown() {
        return getResponse().optString(MESSAGE, "unknown");
    }

    public int getErrorCode() {
        return getResponse().optInt("errCode", -1);
    }

    /**
     * A reply without errCode reads as -1, so it does not count as a success.
     */
    public boolean requestSuccess() {
        return getErrorCode() == 0;
    }

    JSONObject getResponse() {
        return mResponse;
    }

}
