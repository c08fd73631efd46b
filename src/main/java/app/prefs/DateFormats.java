/*
 * Formats millisecond timestamps and the current time into fixed string patterns held in shared
 * static formatters. Also compares two instants by calendar day.
 */
package app.prefs;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateFormats {
    /**
     * Locale.US keeps the digits ASCII and the month abbreviation in English whatever the device
     * language. Every pattern uses the time zone that is the default when the formatter is
     * created.
     */
    private static final SimpleDateFormat detailSdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);
    private static final SimpleDateFormat titleSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private static final SimpleDateFormat daySdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
    private static final SimpleDateFormat appendixSdf = new SimpleDateFormat("dd MMM yyyy 'at' HH:mm:ss", Locale.US);


    @NotNull
    public static final String formatTitleDate(long unix) {
        String format = titleSdf.format(new Date(unix));
        Intrinsics.checkNotNullExpressionValue(format, "titleSdf.format(Date(unix))");
        return format;
    }

    /** An instant such as Build.TIME, in the appendix pattern. */
    @NotNull
    public static final String formatTime(long unix) {
        return appendixSdf.format(new Date(unix));
    }

    @NotNull
    public static final String formatAppendixTimestamp() {
        String format = appendixSdf.format(Calendar.getInstance().getTime());
        Intrinsics.checkNotNullExpressionValue(format, "appendixSdf.format(Calendar.getInstance().time)");
        return format;
    }

    @NotNull
    public static final String formatDetailTimestamp() {
        String format = detailSdf.format(Calendar.getInstance().getTime());
        Intrinsics.checkNotNullExpressionValue(format, "detailSdf.format(Calendar.getInstance().time)");
        return format;
    }

    public static final boolean isSameDay(long firstDate, long secondDate) {
        // Both instants are rendered as year-month-day digits and compared as strings. So two
        // instants one minute apart on either side of local midnight give false, while the start
        // and end of one local day give true.
        String firstDay = daySdf.format(Long.valueOf(firstDate));
        Intrinsics.checkNotNull(firstDay);
        String secondDay = daySdf.format(Long.valueOf(secondDate));
        Intrinsics.checkNotNullExpressionValue(secondDay, "daySdf.format(secondDate)");
        return firstDay.contentEquals(secondDay);
    }
}
