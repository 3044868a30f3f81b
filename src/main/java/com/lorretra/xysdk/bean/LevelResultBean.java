package com.lorretra.xysdk.bean;

/**
 * VIP level answered by PayApi.getLevelInfo; it goes to AccountCache.
 */
public class LevelResultBean {
    /**
     * Text, not a number; AccountCache starts it at "0".
     */
    private String viplevel;

    public String getViplevel() {
        return viplevel;
    }
}
