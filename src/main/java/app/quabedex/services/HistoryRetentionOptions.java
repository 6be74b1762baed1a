/*
 * Defines the selectable history windows in days, with 0 meaning off, and works out the smallest
 * non-zero window once, when the class loads. isShortening compares two windows so callers can
 * tell whether a change keeps less history.
 */
package app.quabedex.services;

import Z3.n_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public final class HistoryRetentionOptions {
    public static final HistoryRetentionOptions INSTANCE = new HistoryRetentionOptions();
    public static final int OFF = 0;
    public static final int ONE_WEEK = 7;
    public static final int ONE_MONTH = 30;
    public static final int THREE_MONTHS = 90;
    public static final int SIX_MONTHS = 180;
    public static final int ONE_YEAR = 365;
    /**
     * Initialized before the static block, which reads it.
     */
    private static final List<Integer> DAYS = n_2.a0(new Integer[] { OFF, ONE_WEEK, ONE_MONTH, THREE_MONTHS, SIX_MONTHS, ONE_YEAR });
    /** Smallest selectable non-zero window, in days. */
    private static final int MIN_POSITIVE_DAYS;
    public static final long SECONDS_PER_DAY = 86400L;
    /** Interval between foreground purges, in seconds. */
    public static final long FOREGROUND_PURGE_INTERVAL_SEC = SECONDS_PER_DAY;
    public static final int $stable = 8;

    static {
        // Drops OFF so zero never wins; the current list leaves 7, 30, 90, 180 and 365, giving a
        // minimum of 7.
        List<Integer> positive = new ArrayList<>();
        for (Integer days : DAYS) {
            if (days > 0) {
                positive.add(days);
            }
        }
        Iterator<Integer> iterator = positive.iterator();
        // Reached only if every entry is zero, in which case class initialization fails.
        if (!iterator.hasNext()) {
            throw new NoSuchElementException();
        }
        int min = iterator.next();
        while (iterator.hasNext()) {
            int next = iterator.next();
            if (min > next) {
                min = next;
            }
        }
        MIN_POSITIVE_DAYS = min;
    }

    private HistoryRetentionOptions() {
    }

    public List<Integer> getDAYS() {
        return DAYS;
    }

    public int getMIN_POSITIVE_DAYS() {
        return MIN_POSITIVE_DAYS;
    }

    /** True when newDays keeps less history than oldDays; OFF means unlimited. */
    public boolean isShortening(final int oldDays, final int newDays) {
        // Worked cases: 30 to 7 is true, OFF to 7 is true, anything to OFF is false, and 7 to 30
        // or 30 to 30 is false.
        return newDays != OFF && (oldDays == OFF || newDays < oldDays);
    }
}
