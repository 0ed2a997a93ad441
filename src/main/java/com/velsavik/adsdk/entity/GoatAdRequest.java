/*
 * Holds the state of one ad request: channel, type, a JSON position object, a request id, an
 * internal custom id and an in-flight flag. Each setter returns this so calls can be chained, for
 * example new GoatAdRequest().setAdChannel(c).setAdType(t). Nothing is validated, and fields stay
 * null or false until set.
 */
package com.velsavik.adsdk.entity;

import com.google.gson.JsonObject;

public class GoatAdRequest {
    private String mAdChannel;
    private String mAdType;
    private JsonObject mAdPosition;
    private String mRequestIdentify;
    /**
     * The flag starts false and changes only through setRequesting.
     */
    private boolean requesting;
    private String mInternalCustomId;

    public String getInternalCustomId() {
        return mInternalCustomId;
    }

    public GoatAdRequest setInternalCustomId(String mInternalCustomId) {
        this.mInternalCustomId = mInternalCustomId;
        return this;
    }

    public boolean isRequesting() {
        return requesting;
    }

    public GoatAdRequest setRequesting(boolean requesting) {
        this.requesting = requesting;
        return this;
    }

    public GoatAdRequest setAdChannel(String mAdChannel) {
        this.mAdChannel = mAdChannel;
        return this;
    }

    public GoatAdRequest setAdType(String mAdType) {
        this.mAdType = mAdType;
        return this;
    }

    public String getAdChannel() {
        return mAdChannel;
    }

    public String getAdType() {
        return mAdType;
    }


    /**
     * Setter and getter names differ: setRequestId writes the field that getRequestIdentify reads.
     */
    public GoatAdRequest setRequestId(String requestId) {
        this.mRequestIdentify = requestId;
        return this;
    }

    public String getRequestIdentify() {
        return mRequestIdentify;
    }

    public GoatAdRequest setAdPosition(JsonObject adPosition) {
        this.mAdPosition = adPosition;
        return this;
    }

    /**
     * Returns the same JsonObject that was stored, not a copy, so changes made through either
     * reference are visible through the other.
     */
    public JsonObject getAdPosition() {
        return mAdPosition;
    }
}
