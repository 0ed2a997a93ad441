/*
 * Holds one purchase request: the product, its price and currency, the role and server it is for,
 * the game's order id and extra data. getPstChannels sends the object itself as the request body
 * through Gson, so the field names are the JSON keys the game service receives.
 */
package com.dalrevex.sdk.bean;

import java.io.Serializable;

/**
 * One purchase as the game asks for it. Serializable because it travels to PstActivity as an
 * Intent extra, and Gson writes it to the file cache.
 */
public class UnionPay implements Serializable {
    /**
     * Renaming any field changes the key sent for it in the channels request.
     */
    private String skuId;
    /**
     * amount is a double, so a price such as 4.99 is sent as a JSON number.
     */
    private double amount;
    private String currency;
    /**
     * skuDesc has a getter but no setter here, and stone a setter but no getter; both still travel
     * in the serialized body.
     */
    private String skuDesc;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String cpOrderId;
    private String ext;
    private double stone;

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getSkuDesc() {
        return skuDesc;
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

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setStone(double stone) {
        this.stone = stone;
    }
}
