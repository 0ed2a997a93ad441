/*
 * Carries the fields of a third-party order request; it is filled only through setters and has no
 * getters, so its values can only be read straight from the fields.
 */
package com.dalrevex.sdk.http.request;

/**
 * The body of a third-party (PST) order; customData is a JSON text.
 */
public class CreateOrder {
    private String skuId;
    /**
     * The amount is kept as text, unlike the double held by GoatPayEntity, so its number format is
     * whatever the caller of setAmount passes.
     */
    private String amount;
    private String currency;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * cpOrderId is stored as given; nothing here checks it for null or duplicates.
     */
    private String cpOrderId;
    private String payWay;
    private String ext;
    private String customData;

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }
}
