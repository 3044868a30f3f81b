package com.quicksdk.apiadapter.xiaoyao;

import android.text.TextUtils;

import com.quicksdk.entity.GameRoleInfo;

/**
 * Holds the role the game last reported (UserAdapter.setGameRoleInfo, PayAdapter.pay) so that pay
 * can read it back. The server ID is kept from the last role that had a valid one.
 */
public class CheckGameRoleInfo {
    private static GameRoleInfo roleInfo;
    private static String serverID;

    public static void setGameRoleInfo(GameRoleInfo gameRoleInfo) {
        // A null role leaves both the stored role and the server ID as they were.
        if (gameRoleInfo == null) {
            return;
        }
        // The role is replaced even when its server ID is unusable, so the other getters always
        // read the newest role.
        roleInfo = gameRoleInfo;
        String id = gameRoleInfo.getServerID();
        // An empty ID or the text "null" in any case keeps the last good server ID, so a later
        // role without one does not erase it.
        if (!TextUtils.isEmpty(id) && !id.equalsIgnoreCase("null")) {
            serverID = id;
        }
    }

    /**
     * Null until a role with a usable server ID arrives. Unlike the other getters, this may come
     * from an earlier role than the current one.
     */
    public static String getServerID() {
        return serverID;
    }

    public static String getServerName() {
        return roleInfo == null ? null : roleInfo.getServerName();
    }

    public static String getGameBalance() {
        return roleInfo == null ? null : roleInfo.getGameBalance();
    }

    public static String getGameRoleID() {
        return roleInfo == null ? null : roleInfo.getGameRoleID();
    }

    public static String getGameRoleLevel() {
        return roleInfo == null ? null : roleInfo.getGameRoleLevel();
    }

    public static String getGameRoleName() {
        return roleInfo == null ? null : roleInfo.getGameRoleName();
    }

    public static String getVipLevel() {
        return roleInfo == null ? null : roleInfo.getVipLevel();
    }
}
