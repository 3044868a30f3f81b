package com.lorretra.xysdk.utils;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.lorretra.xysdk.tools.ResourceUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text of amounts, dates, string resources and links.
 */
public class AmountUtils {
    public static String getString(Context context, String name) {
        return context.getString(ResourceUtils.getStringID(context, name));
    }

    /**
     * Plain number text without currency sign, rounded half up to at most two decimals: 12.5 gives
     * "12.5", 33.0 gives "33", 12.345 gives "12.35".
     */
    public static String getUnsignedAmount(double amount) {
        // valueOf goes through the double's shortest text, so 12.345 rounds from "12.345" and not
        // from its binary value. Negative amounts keep their sign: -1.5 gives "-1.5".
        BigDecimal value = BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP);
        // Zero is answered directly, so 0.004, which rounds to 0.00, gives "0".
        if (value.signum() == 0) {
            return "0";
        }
        // toPlainString avoids exponent form: 100 strips to 1E+2, but it prints as "100".
        return value.stripTrailingZeros().toPlainString();
    }

    /**
     * Epoch seconds as "yyyy-MM-dd HH:mm:ss" in the device time zone; other text comes back as it is.
     */
    public static String getDateTime(String time) {
        try {
            long seconds = Long.parseLong(time);
            // Seconds times 1000 give the milliseconds Date expects, computed in long. A new
            // formatter is made each call because SimpleDateFormat is not thread-safe.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(seconds * 1000));
        } catch (NumberFormatException e) {
            return time;
        }
    }

    /**
     * The app id of a link: its "id" query parameter.
     */
    public static String parseId(String url) {
        // A link without an id parameter gives null.
        return Uri.parse(url).getQueryParameter("id");
    }

    /**
     * The source of a link: its "from" query parameter.
     */
    public static String parseFrom(String url) {
        return Uri.parse(url).getQueryParameter("from");
    }

    /**
     * The content with length characters from start drawn in the colour resource color.
     */
    public static CharSequence getSpannableColorString(int color, String content, int start, int length, Context context) {
        SpannableString text = new SpannableString(content);
        // start + length must lie within content, or setSpan throws. color is a resource id, not a
        // colour value.
        text.setSpan(new ForegroundColorSpan(context.getResources().getColor(color)), start, start + length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
