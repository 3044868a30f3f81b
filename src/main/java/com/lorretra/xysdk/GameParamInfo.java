package com.lorretra.xysdk;

/**
 * The game's appid and appsecret, applied for on the game backend.
 */
public class GameParamInfo {
    /**
     * Read on every PayApi call: appid goes into the params, while appsecret is only passed to the
     * signer.
     */
    private String appid;
    private String appsecret;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppsecret(String appsecret) {
        this.appsecret = appsecret;
    }

    public String getAppsecret() {
        return appsecret;
    }
}
