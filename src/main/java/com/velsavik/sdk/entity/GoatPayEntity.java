/*
 * Plain mutable holder for one purchase request; BazaarPayHelper passes the whole entity to the
 * order call and uses its sku id as the Bazaar product.
 */
package com.velsavik.sdk.entity;

/**
 * A purchase the game asks for: the item, its price and the role it is for.
 */
public class GoatPayEntity {
    private String skuId;
    private String skuDesc;
    /**
     * A double, not text; it is 0.0 when never set, and no setter here checks sign or precision.
     */
    private double amount;
    private String currency;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Held as text here, while GoatTrackingEventEntity keeps role level as an int.
     */
    private String roleLevel;
    /**
     * The game's own order id; stored as given, with no null or uniqueness check.
     */
    private String cpOrderId;
    private String ext;
    /** The billing item type: "inapp" for a purchase, "subs" for a subscription. */
    private String itemType = "inapp";

    public String getSkuId() {
        return skuId;
    }

    /**
     * Whatever is set here is the id BazaarPayHelper launches the Bazaar purchase flow with, so it
     * must name a product known to that store.
     */
    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getSkuDesc() {
        return skuDesc;
    }

    public void setSkuDesc(String skuDesc) {
        this.skuDesc = skuDesc;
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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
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

    public String getItemType() {
        return itemType;
    }

    /**
     * Accepts any string, including null, replacing the "inapp" default.
     */
    public void setItemType(String itemType) {
        this.itemType = itemType;
    }
}
