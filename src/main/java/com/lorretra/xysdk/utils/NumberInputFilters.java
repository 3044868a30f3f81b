package com.lorretra.xysdk.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filters for typed amounts.
 */
public class NumberInputFilters {

    /**
     * Refuses an edit that leaves a number above max, or with more than decimals digits after the
     * point (0: whole numbers only).
     */
    public static InputFilter getMaxNumFilter(final double max, final int decimals) {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // This builds the text as it would be after the edit: dest before dstart, the new
                // part, then dest after dend. Typing "5" at the end of "12" gives "125".
                String text = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length());
                if (text.isEmpty()) {
                    // Clearing the field is always allowed.
                    return null;
                }
                int point = text.indexOf('.');
                // With decimals 2, "1.234" is refused and "1.23" passes.
                if (point >= 0 && text.length() - point - 1 > decimals) {
                    // Returning the replaced range keeps the old text unchanged.
                    return dest.subSequence(dstart, dend);
                }
                try {
                    // "1." parses as 1 and passes. A lone "." or "-" does not parse, so it is
                    // refused.
                    if (Double.parseDouble(text) <= max) {
                        return null;
                    }
                } catch (NumberFormatException e) {
                    // not a number: refuse the edit
                }
                return dest.subSequence(dstart, dend);
            }
        };
    }
}
