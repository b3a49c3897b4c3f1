/*
 * Static helpers for matching a player id against the logged-in account, turning time spans into
 * text such as 1h 0m 5s, and printing floats to two decimals with percent or metric suffixes.
 */
package info.lanralor.gdx.core.utils;

import info.lanralor.gdx.core.model.World;

import java.util.Date;

public class CommonUtils {
    /**
     * Returns false when there is no account or it has no id, so a null playerId never matches.
     */
    public static final Boolean checkPlayerId(final String playerId) {
        if (World.getAccount() == null) return false;
        if (World.getAccount().getId() == null) return false;

        return World.getAccount().getId().equals(playerId);
    }

    /**
     * Milliseconds from now until end, negative once end has passed; a null end reads as zero.
     */
    public static final Long duration(final Date end) {
        if (null == end) return 0L;

        return end.getTime() - new Date().getTime();
    }

    public static final String duration(final Float seconds) {
        return duration(seconds.longValue() * 1000);
    }

    public static final String duration(final Long milliseconds) {
        // The sign is dropped, so past and future spans print alike. 3605000 ms gives 1h 0m 5s:
        // once a larger unit is printed every smaller one follows even at zero, while days appear
        // only when nonzero.
        final Long duration = Math.abs(milliseconds);
        final Long seconds = (duration / 1000) % 60;
        final Long minutes = (duration / (1000 * 60)) % 60;
        final Long hours = (duration / (1000 * 60 * 60)) % 24;
        final Long days = (duration / (1000 * 60 * 60)) / 24;

        final StringBuilder text = new StringBuilder();
        if (0 < days) text.append(days).append("d ");
        if (0 < hours || 0 < text.length()) text.append(hours).append("h ");
        if (0 < minutes || 0 < text.length()) text.append(minutes).append("m ");
        text.append(seconds).append("s");
        return text.toString();
    }

    public static final String round100P(final Float value) {
        if (null == value) return "0.0%";

        return round100(value * 100) + "%";
    }

    public static final String round100(final Float value) {
        if (null == value) return "0.0";

        // Rounds via float division, e.g. 3.14159 gives round(314.159)=314, and 314/100 prints as
        // 3.14.
        return "" + ((float) Math.round(value * 100)) / 100;
    }

    public static final String roundMetric100(final Float value) {
        if (null == value) return "0.0";
        // The suffix is picked by magnitude but the signed value is scaled, so -2500000 gives
        // -2.5M and 1500 gives 1.5k.
        final Float v = Math.abs(value);
        if (v < 1000) {
            return round100(value);
        } else if (v < 1000000) {
            return round100(value / 1000) + "k";
        } else if (v < 1000000000) {
            return round100(value / 1000000) + "M";
        } else {
            return round100(value / 1000000000) + "G";
        }
    }
}
