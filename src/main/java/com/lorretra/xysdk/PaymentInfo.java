/*
 * Mutable order the game fills through setters before paying: product name and body, amount and
 * balance in fen, trade number, custom info, role and server details, VIP level and an optional
 * appid override. Only some fields have getters here, so balance, role id, server id, server name,
 * role level and VIP level can be set but not read back through this class.
 */
package com.lorretra.xysdk;

/**
 * An order to pay; amount and balance in fen.
 */
public class PaymentInfo {
    private String productName;
    private String productBody;
    /**
     * Whole fen, so 6 yuan is 600; PayApi.getCalPrice sends it to the server as decimal text.
     */
    private int amount;
    private String tradeno;
    private String customInfo;
    private int balance;
    private String roleId;
    private String serverId;
    private String serverName;
    private String roleLevel;
    private String roleName;
    private String vipLevel;
    private String customAppId;

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductBody(String productBody) {
        this.productBody = productBody;
    }

    public String getProductBody() {
        return productBody;
    }

    /**
     * Takes fen, so 1.50 yuan is passed as 150.
     */
    public void setAmount(int amountFen) {
        this.amount = amountFen;
    }

    public int getAmount() {
        return amount;
    }

    public void setTradeno(String tradeno) {
        this.tradeno = tradeno;
    }

    public String getTradeno() {
        return tradeno;
    }

    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }

    public String getCustomInfo() {
        return customInfo;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    /**
     * Non-empty: pay with this appid instead of the configured one.
     */
    public String getCustomAppId() {
        return customAppId;
    }
}
