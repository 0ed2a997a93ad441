/*
 * Built in two steps: create fills the account fields, then setters add the union id, registration
 * time, raw server object, timestamp and sign. The create fields have no setters, so they stay
 * fixed once the factory returns.
 */
package com.velsavik.sdk.entity;

import org.json.JSONObject;

/**
 * The signed-in user handed to the game by the login, register and bind callbacks. getData() is
 * the whole user object the server returned.
 */
public class GoatUserEntity {
    private String nick;
    private String username;
    private String userId;
    private String email;
    private String avatar;
    /**
     * These three flags are copied from create's arguments as given; nothing here derives or
     * checks them.
     */
    private boolean create;
    private boolean reset;
    private boolean bound;
    private String token;
    private String userType;
    private int aliasId;
    private String unionId;
    private String regTime;
    private JSONObject data;
    private String timestamp;
    private String sign;

    /**
     * Fields outside its parameter list stay null until their setters run, so reading unionId or
     * sign right after create gives null.
     */
    public static GoatUserEntity create(String nick, String username, String userId, String email, String avatar, boolean create, boolean reset, boolean bound, String token, String userType, int aliasId) {
        GoatUserEntity entity = new GoatUserEntity();
        entity.nick = nick;
        entity.username = username;
        entity.userId = userId;
        entity.email = email;
        entity.avatar = avatar;
        entity.create = create;
        entity.reset = reset;
        entity.bound = bound;
        entity.token = token;
        entity.userType = userType;
        entity.aliasId = aliasId;
        return entity;
    }

    public String getNick() {
        return nick;
    }

    public String getUsername() {
        return username;
    }

    public String getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isCreate() {
        return create;
    }

    public boolean isReset() {
        return reset;
    }

    public boolean isBound() {
        return bound;
    }

    public String getToken() {
        return token;
    }

    public String getUserType() {
        return userType;
    }

    public int getAliasId() {
        return aliasId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getRegTime() {
        return regTime;
    }

    /**
     * Returns the stored object itself, so changes made through it are seen by every later reader.
     */
    public JSONObject getData() {
        return data;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setRegTime(String regTime) {
        this.regTime = regTime;
    }

    public void setData(JSONObject data) {
        // Stores the reference without copying; no setter here checks its input for null.
        this.data = data;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setSign(String sign) {
        // Sign and timestamp are set independently; nothing here ties one to the other.
        this.sign = sign;
    }
}
