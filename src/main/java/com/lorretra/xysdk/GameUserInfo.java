/*
 * Read-only view of the user handed to LoginCallbackListener.onLogin: user name, sign and
 * timestamp text, an authenticated flag and the birthday, with getters only and no setters in this
 * class.
 */
package com.lorretra.xysdk;

/**
 * The logged-in user handed to LoginCallbackListener.onLogin; birthday as yyyyMMdd.
 */
public class GameUserInfo {
    private String username;
    private String sign;
    private String timestamp;
    private boolean authenticated;
    private String birthday;

    public String getUsername() {
        return username;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public String getBirthday() {
        return birthday;
    }
}
