/*
 * Carries the role and server a call is made for; the ad report copies its ids, names, level and
 * ext into its request, but not enterType.
 */
package com.dalrevex.sdk.bean;

/**
 * The game role a call is made for. enterType: 10002 role created, 10003 logged in or renamed,
 * 10004 level up.
 */
public class UnionRole {
    /**
     * Ids are kept as text, so a numeric server id must be passed in its string form.
     */
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    /**
     * Stays 0 until set, and the ad report then sends 0.
     */
    private int roleLevel;
    private int enterType;
    /**
     * Sent unchanged as the ad report's ext value.
     */
    private String ext;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getEnterType() {
        return enterType;
    }

    public void setEnterType(int enterType) {
        this.enterType = enterType;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
