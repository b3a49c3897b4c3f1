/*
 * Measures time elapsed since a date in milliseconds, whole seconds or scaled hours; a null date
 * counts as no time.
 */
package info.lanralor.common.utils;

import java.util.Date;

public final class TimeUtils {

    protected TimeUtils() {
    }

    /**
     * Multiplies elapsed whole seconds by modifier and divides by 3600; 7200 seconds with modifier
     * 1.5 gives 3.0.
     */
    public static final Float delta(final Float modifier, final Date date) {
        return durationInSeconds(date) * modifier / 3600f;
    }

    public static final Long duration(final Date date) {
        return date == null ? 0 : new Date().getTime() - date.getTime();
    }

    public static Long durationInSeconds(final Date date) {
        return duration(date) / 1000;
    }
}
