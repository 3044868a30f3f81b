package com.quicksdk.apiadapter.xiaoyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * AgeUtils: the age in full years.
 */
public class AgeUtilsTest {

    /**
     * Locale.US keeps the digits ASCII whatever the default locale is.
     */
    private static String yyyyMMdd(Calendar cal) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(cal.getTime());
    }

    @Test
    public void ageFromBirthday() {
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        Calendar birth = Calendar.getInstance();
        // Exactly 17 years ago today.
        birth.add(Calendar.YEAR, -17);
        // on the birthday: the full years, so a 17-year-old is not yet 18
        assertEquals(17, AgeUtils.getAgeFromBirthTime(yyyyMMdd(birth)));
        // The same day as seconds since the epoch goes through the other overload.
        assertEquals(17, AgeUtils.getAgeFromBirthTime(birth.getTimeInMillis() / 1000));
        // before the birthday of this year: one year less
        boolean lastDay = today.get(Calendar.MONTH) == Calendar.DECEMBER && today.get(Calendar.DAY_OF_MONTH) == 31;
        assertEquals(lastDay ? 17 : 16, AgeUtils.getAgeFromBirthTime((year - 17) + "1231"));
        // born this year or a future birthday: 0
        assertEquals(0, AgeUtils.getAgeFromBirthTime(year + "0101"));
        assertEquals(0, AgeUtils.getAgeFromBirthTime((year + 1) + "0101"));
    }

    @Test
    public void badBirthdayThrowsForTheCallerToCatch() {
        // null, empty, a year only, and letters.
        for (String bad : new String[]{null, "", "1996", "abcdefgh"}) {
            try {
                AgeUtils.getAgeFromBirthTime(bad);
                fail("no exception for " + bad);
            } catch (RuntimeException expected) {
                // SdkAdapter catches it and keeps age 0
            }
        }
    }
}
