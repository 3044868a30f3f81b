/*
 * Checks the Utiles helpers: money conversion to fen and yuan text, filling empty role fields with
 * a default, and falling back to defaults on bad numbers and dates.
 */
package com.quicksdk.apiadapter.xiaoyao;

import static org.junit.Assert.assertEquals;

import com.quicksdk.entity.GameRoleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Utiles: yuan to fen and money text, role info filling, bad numbers and dates.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilesTest {

    @Test
    public void yuanToFenAndMoneyText() {
        // whole fen, rounded half up, without binary noise
        assertEquals(600, Utiles.dealMoneyToFenWithInteger(6.0));
        // 6.005 as a double is slightly below 6.005, so 6.005 * 100 is just under 600.5; the
        // expected 601 needs half-up rounding on the decimal value.
        assertEquals(601, Utiles.dealMoneyToFenWithInteger(6.005));
        assertEquals(7, Utiles.dealMoneyToFenWithInteger(0.07));
        // 19.99 * 100 as a double is 1998.9999999999998, so plain truncation would give 1998; the
        // expected value is 1999.
        assertEquals(1999, Utiles.dealMoneyToFenWithInteger(19.99));
        // The fen text keeps two decimals: 6.5 yuan is 650 fen, written "650.00".
        assertEquals("650.00", Utiles.dealMoneyToFen(6.5));
        assertEquals("10.00", Utiles.dealMoneyToFen(0.1));
        // yuan text keeps two decimals, rounding half-even
        assertEquals("6.00", Utiles.dealMoney(6));
        // 6.125 is exact in binary, so half-even rounding goes to the even digit: 6.12, not 6.13.
        assertEquals("6.12", Utiles.dealMoney(6.125));
        assertEquals("0.07", Utiles.dealMoney(0.07));
    }

    @Test
    public void checkRoleInfoFillsOnlyEmptyFields() {
        GameRoleInfo info = new GameRoleInfo();
        info.setServerID("s1");
        info.setGameRoleName("逍遥");
        info.setGameBalance("");
        // Only empty or unset fields take the default "0", while set ones are kept. Friendlist is
        // the exception and gets "{}".
        GameRoleInfo checked = Utiles.checkRoleInfo(info, "0");
        assertEquals("s1", checked.getServerID());
        assertEquals("逍遥", checked.getGameRoleName());
        assertEquals("0", checked.getGameBalance());
        assertEquals("0", checked.getServerName());
        assertEquals("0", checked.getGameRoleLevel());
        assertEquals("0", checked.getProfessionId());
        assertEquals("{}", checked.getFriendlist());
    }

    @Test
    public void badInputGivesDefaults() {
        assertEquals(42L, Utiles.stringToLong("42", 0));
        // "12a" does not parse, so the default 5 is returned rather than a partial 12.
        assertEquals(5L, Utiles.stringToLong("12a", 5));
        assertEquals(-1, Utiles.stringToInt(null, -1));
        // 3000000000 is above the int maximum of 2147483647, so parsing fails and the default 7
        // comes back.
        assertEquals(7, Utiles.stringToInt("3000000000", 7));
        assertEquals("", Utiles.dateUtils(null));
        assertEquals("", Utiles.dateUtils("2020-01-01"));
    }
}
