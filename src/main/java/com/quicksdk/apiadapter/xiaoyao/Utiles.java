/*
 * Static helpers that parse numbers from strings, scale amounts by 100, format amounts and
 * second-based timestamps as text, and fill the empty fields of a role. Each parse or format
 * helper catches its own parsing errors. Instead of throwing, it returns a default value or an
 * empty string. PayAdapter uses dealMoneyToFenWithInteger to turn the order amount into the
 * integer the channel expects.
 */
package com.quicksdk.apiadapter.xiaoyao;

import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utiles {
    private final static String TAG = ActivityAdapter.TAG;

    /**
     * Returns defaultValue for null, empty, non-numeric or out-of-range text. For example, "12"
     * gives 12, but "1.5" gives defaultValue.
     */
    public static long stringToLong(String s, long defaultValue) {
        try {
            return Long.valueOf(s);
        } catch (Exception e) {
            Log.d(TAG, "stringToLong: " + e.toString());
            return defaultValue;
        }
    }

    /**
     * Same rule as stringToLong, but with int's range. For example, "3000000000" is too large and
     * gives defaultValue.
     */
    public static int stringToInt(String s, int defaultValue) {
        try {
            return Integer.valueOf(s);
        } catch (Exception e) {
            Log.d(TAG, "stringToLong: " + e.toString());
            return defaultValue;
        }
    }

    /**
     * Multiplies by 100 and keeps two decimals. The "0.00" pattern rounds half-even, so 6.5 gives
     * "650.00" and 0.00125 gives "0.12", not "0.13". The decimal separator follows the default
     * locale.
     */
    public static String dealMoneyToFen(double amount) {
        BigDecimal bigDecimal = BigDecimal.valueOf(amount);
        BigDecimal setScale = bigDecimal.multiply(new BigDecimal(100));
        DecimalFormat format = new DecimalFormat("0.00");
        String money = format.format(setScale);
        Log.d(TAG, "pay: orderInfo.getAmount() == " + amount);
        Log.d(TAG, "pay: money == " + money);
        return money;
    }

    public static int dealMoneyToFenWithInteger(double amount) {
        // String.valueOf gives the shortest decimal form of the double, so 19.99 times 100 is
        // exactly 1999.00. HALF_UP then rounds to a whole number: 0.015 becomes 1.5, then 2. If
        // the result is too large for int, intValue keeps only its low 32 bits.
        BigDecimal bigDecimal = new BigDecimal(String.valueOf(amount));
        BigDecimal setScale = bigDecimal.multiply(new BigDecimal("100")).setScale(0, RoundingMode.HALF_UP);
        int money = setScale.intValue();
        Log.d(TAG, "pay: orderInfo.getAmount() == " + amount);
        Log.d(TAG, "pay: money == " + money);
        return money;
    }

    /**
     * Formats the amount itself to two decimals without scaling. For example, 6 gives "6.00" and
     * 0.125 gives "0.12" under half-even rounding.
     */
    public static String dealMoney(double amount) {
        BigDecimal bigDecimal = BigDecimal.valueOf(amount);
        DecimalFormat format = new DecimalFormat("0.00");
        String money = format.format(bigDecimal);
        Log.d(TAG, "pay: orderInfo.getAmount() == " + amount);
        Log.d(TAG, "pay: money == " + money);
        return money;
    }

    public static String dateUtils(String time) {
        String times = "";
        try {
            // The input is in seconds and is multiplied by 1000 for Date. The text uses the
            // default time zone, and unparseable input leaves the result empty.
            long mTime = Long.parseLong(time);
            Date date = new Date(mTime * 1000);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            times = sdf.format(date);
            Log.d(TAG, "dateUtils: time == " + times);
        } catch (Exception e) {
            Log.e(TAG, "dateUtils: " + e.toString());
        }
        return times;
    }

    /**
     * 将角色信息中为空的字段填充为指定值
     *
     * @param gameRoleInfo 角色信息
     * @param value 空字段的填充值
     * @return 填充后的角色信息
     */
    public static GameRoleInfo checkRoleInfo(GameRoleInfo gameRoleInfo, String value) {
        // Changes and returns the same object, giving each null or empty field the value passed
        // in. A null role throws at the first getter. An empty role level is filled through
        // setGameUserLevel.
        Log.d(TAG, "checkRoleInfo: ");
        if (TextUtils.isEmpty(gameRoleInfo.getServerID())) {
            Log.e(TAG, "checkRoleInfo: getServerID is " + gameRoleInfo.getServerID());
            gameRoleInfo.setServerID(value);
        }
        if (TextUtils.isEmpty(gameRoleInfo.getServerName())) {
            Log.e(TAG, "checkRoleInfo: getServerName is " + gameRoleInfo.getServerName());
            gameRoleInfo.setServerName(value);
        }
        if (TextUtils.isEmpty(gameRoleInfo.getGameRoleName())) {
            Log.e(TAG, "checkRoleInfo: getGameRoleName is " + gameRoleInfo.getGameRoleName());
            gameRoleInfo.setGameRoleName(value);
        }
        if (TextUtils.isEmpty(gameRoleInfo.getGameRoleID())) {
            Log.e(TAG, "checkRoleInfo: getGameRoleID is " + gameRoleInfo.getGameRoleID());
            gameRoleInfo.setGameRoleID(value);
        }
        if (TextUtils.isEmpty(gameRoleInfo.getGameBalance())) {
            Log.e(TAG, "checkRoleInfo: getGameBalance is " + gameRoleInfo.getGameBalance());
            gameRoleInfo.setGameBalance(value);
        }
        if (TextUtils.isEmpty(gameRoleInfo.getVipLevel())) {
            Log.e(TAG, "checkRoleInfo: getVipLevel is " + gameRoleInfo.getVipLevel());
            gameRoleInfo.setVipLevel(value);
        }
        if (TextUtils.isEmpty(gameRoleInfo.getGameRoleLevel())) {
            Log.e(TAG, "checkRoleInfo: getGameRoleLevel is " + gameRoleInfo.getGameRoleLevel());
            gameRoleInfo.setGameUserLevel(value);
        }
        if (TextUtils.isEmpty(gameRoleInfo.getPartyName())) {
            Log.e(TAG, "checkRoleInfo: getPartyName is " + gameRoleInfo.getPartyName());
            gameRoleInfo.setPartyName(value);
        }
        if (TextUtils.isEmpty(gameRoleInfo.getRoleCreateTime())) {
            Log.e(TAG, "checkRoleInfo: getRoleCreateTime is " + gameRoleInfo.getRoleCreateTime());
            gameRoleInfo.setRoleCreateTime(value);
        }
        if (TextUtils.isEmpty(gameRoleInfo.getPartyId())) {
            Log.e(TAG, "checkRoleInfo: getPartyId is " + gameRoleInfo.getPartyId());
            gameRoleInfo.setPartyId(value);
        }
        if (TextUtils.isEmpty(gameRoleInfo.getGameRoleGender())) {
            Log.e(TAG, "checkRoleInfo: getGameRoleGender is " + gameRoleInfo.getGameRoleGender());
            gameRoleInfo.setGameRoleGender(value);
        }
        if (TextUtils.isEmpty(gameRoleInfo.getGameRolePower())) {
            Log.e(TAG, "checkRoleInfo: getGameRolePower is " + gameRoleInfo.getGameRolePower());
            gameRoleInfo.setGameRolePower(value);
        }
        if (TextUtils.isEmpty(gameRoleInfo.getPartyRoleId())) {
            Log.e(TAG, "checkRoleInfo: getPartyRoleId is " + gameRoleInfo.getPartyRoleId());
            gameRoleInfo.setPartyRoleId(value);
        }
        if (TextUtils.isEmpty(gameRoleInfo.getPartyRoleName())) {
            Log.e(TAG, "checkRoleInfo: RoleCreateTime is " + gameRoleInfo.getPartyRoleName());
            gameRoleInfo.setPartyRoleName(value);
        }
        if (TextUtils.isEmpty(gameRoleInfo.getProfession())) {
            Log.e(TAG, "checkRoleInfo: getProfession is " + gameRoleInfo.getProfession());
            gameRoleInfo.setProfession(value);
        }
        if (TextUtils.isEmpty(gameRoleInfo.getProfessionId())) {
            Log.e(TAG, "checkRoleInfo: getProfessionId is " + gameRoleInfo.getProfessionId());
            gameRoleInfo.setProfessionId(value);
        }
        // The friend list gets an empty JSON object, "{}", rather than the value passed in.
        if (TextUtils.isEmpty(gameRoleInfo.getFriendlist())) {
            Log.e(TAG, "checkRoleInfo: getFriendlist is " + gameRoleInfo.getFriendlist());
            gameRoleInfo.setFriendlist("{}");
        }
        return gameRoleInfo;
    }
}
