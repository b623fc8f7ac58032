package com.beldero.platform.legacy;

import com.beldero.core.support.constraint.Nonnull;

import java.util.Calendar;
import java.util.TimeZone;

public final class DateUtils {

    private DateUtils() {
        //utility
    }

    /**
     * @return a {@link java.util.TimeZone#getTimeZone(String)} Calendar for UTC with the current time
     */
    @Nonnull
    public static Calendar getUTCCalendar() {

        // A new Calendar is created on every call, so callers may change it freely.
        return Calendar.getInstance(TimeZone.getTimeZone("UTC"));

    }

    /**
     * @param timeInMilliSeconds time in milliseconds since the epoch
     * @return a {@link java.util.TimeZone#getTimeZone(String)} Calendar for UTC with the set time
     */
    @Nonnull
    public static Calendar getUTCCalendar(final long timeInMilliSeconds) {

        final Calendar cal =
                getUTCCalendar();
        // Sets the instant only; the UTC zone decides how the calendar fields are read.
        cal.setTimeInMillis(timeInMilliSeconds);

        return cal;
    }

}
