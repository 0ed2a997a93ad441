package com.dalrevex.sdk.http.request;

/**
 * Asks the game service what a role shares for one share type.
 */
public class ShareConfigData {
    public String type;
    public String roleId;

    public ShareConfigData(String type) {
        this.type = type;
    }
}
