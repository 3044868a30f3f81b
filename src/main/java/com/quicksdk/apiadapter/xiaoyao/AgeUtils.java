/*
 * Computes a person's age in whole years from a birth date given as an eight-digit string, a
 * dashed year-month-day string or a Unix timestamp in seconds; the first and last convert to the
 * dashed form, and the middle method compares it with the device's current date.
 */
package com.quicksdk.apiadapter.xiaoyao;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AgeUtils {

    /**
     * @param birthTime 格式：19960606
     */
    public static int getAgeFromBirthTime(String birthTime) {
        // Splits after the year and month and keeps the rest as the day: "19960606" becomes
        // "1996-06-06"; input shorter than six characters throws StringIndexOutOfBoundsException.
        String birth = birthTime.substring(0, 4) + "-" + birthTime.substring(4, 6) + "-" + birthTime.substring(6, birthTime.length());
        return getAgeFromBirthTimeWithSplit(birth);
    }

    /**
     * @param birthTime 格式：1996-08-23
     */
    public static int getAgeFromBirthTimeWithSplit(String birthTime) {
        // Needs three numeric parts; fewer parts throw ArrayIndexOutOfBoundsException and
        // non-numeric parts throw NumberFormatException.
        String[] dates = birthTime.trim().split("-");
        int year = Integer.parseInt(dates[0]);
        int month = Integer.parseInt(dates[1]);
        int day = Integer.parseInt(dates[2]);

        Calendar cal = Calendar.getInstance();
        int yearNow = cal.get(Calendar.YEAR);
        // Calendar months are zero-based, so one is added to match the 1 to 12 month in the input.
        int monthNow = cal.get(Calendar.MONTH) + 1;
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

        int yearMinus = yearNow - year;
        int monthMinus = monthNow - month;
        int dayOfMonthMinus = dayOfMonthNow - day;

        // The result is the full years: born 1996-06-06, on 2020-07-01 this gives 24, and on
        // 2020-05-01 it gives 23.
        int age = yearMinus;// 先大致赋值

        // A birth date in the future, or earlier in the current year, gives 0.
        if (yearMinus < 0) {// 选了未来的年份
            age = 0;
        } else if (yearMinus == 0) {// 同年的，为0
            if (monthMinus < 0) {// 选了未来的月份
                age = 0;
            } else if (monthMinus == 0) {// 同月份的
                if (dayOfMonthMinus < 0) {// 选了未来的日期
                    age = 0;
                } else if (dayOfMonthMinus >= 0) {
                    age = 0;
                }
            } else if (monthMinus > 0) {
                age = 0;
            }
        } else if (yearMinus > 0) {
            if (monthMinus < 0) {// 当前月<生日月
                age = yearMinus - 1;
            } else if (monthMinus == 0) {// 同月份的，再根据日期计算年龄
                if (dayOfMonthMinus < 0) {
                    age = yearMinus - 1;
                } else if (dayOfMonthMinus >= 0) {
                    age = yearMinus;
                }
            } else if (monthMinus > 0) {
                age = yearMinus;
            }
        }
        return age;
    }

    /**
     * 代码需要传入生日时间戳
     *
     * @param birthTime timestamp: 788889600 需要乘以1000
     */
    public static int getAgeFromBirthTime(long birthTime) {
        // Seconds are multiplied by 1000 because Date takes milliseconds; the date is formatted in
        // the device's default time zone, so the day can differ between zones.
        Date date = new Date(birthTime * 1000);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String time = simpleDateFormat.format(date);
        return getAgeFromBirthTimeWithSplit(time);
    }

}
