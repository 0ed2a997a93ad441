package com.velsavik.sdk.entity;

import android.os.Bundle;

/**
 * An event the game reports, with the role it happened to. The event name is mapped to a
 * Firebase event by FirebaseAnalyticsHelper; the role data is kept by GoatDataHelper.
 */
public class GoatTrackingEventEntity {
    private String eventName;
    private Bundle bundle;
    private String roleID;
    private String roleName;
    private int roleLevel;
    private int serverID;
    private String serverName;

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getServerID() {
        return serverID;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
