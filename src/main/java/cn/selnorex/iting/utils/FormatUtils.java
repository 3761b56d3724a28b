package cn.selnorex.iting.utils;

import android.content.Context;

import java.text.DateFormatSymbols;
import java.util.Locale;

/**
 * Texts of numbers and months.
 */
public class FormatUtils {

    /**
     * The month's name in the context's language; the month is 0-based (0 is January).
     */
    public static String getMonthDetailString(Context context, int month) {
        Locale locale = context.getResources().getConfiguration().locale;
        return DateFormatSymbols.getInstance(locale).getMonths()[month];
    }

    /**
     * The number with commas between thousands, e.g. 7500 gives "7,500".
     */
    public static String getCommaNumber(int number) {
        return String.format(Locale.US, "%,d", number);
    }
}
