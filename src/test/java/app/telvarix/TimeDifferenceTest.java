/*
 * Checks the wording TimeDifference gives for the gap between two epoch-millisecond instants,
 * built here as NOW and NOW minus a gap, with and without its ignoreSeconds flag.
 */
package app.telvarix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The wording of TimeDifference: one truncated unit, a year being 365 days.
 */
public class TimeDifferenceTest {

    private static final long SECOND = 1000L;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    /**
     * A fixed instant keeps every gap exact, so each expected string depends only on the gap
     * subtracted from it.
     */
    private static final long NOW = 1700000000000L;

    /**
     * NOW goes first and the earlier instant second; argumentOrderDoesNotMatter swaps the two.
     */
    private static String ago(long gap, boolean ignoreSeconds) {
        return new TimeDifference(NOW, NOW - gap, ignoreSeconds).getDifferenceString();
    }

    @Test
    public void fourHundredDaysReadsInYears() {
        assertEquals("1 Yr ago", ago(400 * DAY, true));
        assertEquals("1 Yr ago", ago(400 * DAY, false));
    }

    @Test
    public void aYearIs365Days() {
        // 364 days is still shown in days, while 365 days already reads as one year.
        assertEquals("364 Days ago", ago(364 * DAY, true));
        assertEquals("1 Yr ago", ago(365 * DAY, false));
        // 800 / 365 is about 2.19, truncated to 2.
        assertEquals("2 Yrs ago", ago(800 * DAY, true));
    }

    @Test
    public void daysHoursAndMinutesAreTruncated() {
        // 2 days 23 hours gives 2, not 3, so no unit is rounded up.
        assertEquals("2 Days ago", ago(2 * DAY + 23 * HOUR, true));
        assertEquals("1 Hr ago", ago(90 * MINUTE, true));
        assertEquals("5 Mins ago", ago(5 * MINUTE + 59 * SECOND, false));
    }

    @Test
    public void underAMinuteDependsOnIgnoreSeconds() {
        // With ignoreSeconds set, a 30 s gap falls to the minute unit and reads "0 Min".
        assertEquals("0 Min ago", ago(30 * SECOND, true));
        assertEquals("30 Secs ago", ago(30 * SECOND, false));
        assertEquals("1 Sec ago", ago(SECOND, false));
    }

    @Test
    public void argumentOrderDoesNotMatter() {
        assertEquals("3 Hrs ago", new TimeDifference(NOW - 3 * HOUR, NOW, true).getDifferenceString());
    }
}
