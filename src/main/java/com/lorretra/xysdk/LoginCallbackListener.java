package com.lorretra.xysdk;

/**
 * Login and logout results for the game: 200 success.
 */
public interface LoginCallbackListener {
    void onLogout(int resCode, String resContent);

    /**
     * Check resCode for 200 before relying on gameUserInfo.
     */
    void onLogin(int resCode, GameUserInfo gameUserInfo);
}
