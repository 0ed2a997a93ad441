package com.dalrevex.sdk.bean;

/**
 * The signed-in account as the game sees it, made by UnionSDK from the GOAT SDK's user and the
 * bind list the game service returns.
 */
public class UnionUser {
    private String userId;
    private String token;
    private int aliasId;
    private String nick;
    private String userType;
    private String username;
    private String[] bindList = new String[0];
    private boolean bound;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getAliasId() {
        return aliasId;
    }

    public void setAliasId(int aliasId) {
        this.aliasId = aliasId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Provider names the account is bound to: "common", "google", "facebook", "pgs".
     */
    public String[] getBindList() {
        return bindList;
    }

    public void setBindList(String[] bindList) {
        this.bindList = bindList;
    }

    public boolean isBound() {
        return bound;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }
}
