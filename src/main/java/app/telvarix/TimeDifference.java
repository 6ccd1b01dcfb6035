/*
 * Turns the gap between two millisecond timestamps into one short "... ago" label. The label uses
 * the largest whole unit among years, days, hours, minutes and, optionally, seconds. The
 * constructor does all the work and stores the label, getDifferenceString reads it back, and the
 * unit fields are filled only for the unit that was chosen.
 */
package app.telvarix;

public class TimeDifference {
    /**
     * The constructor sets only the unit that produced the label; the other units stay 0. For
     * example, 25 hours gives days 1 and hours 0. Nothing in the constructor sets months.
     */
    int years, months, days, hours, minutes, seconds;
    String differenceString;

    public TimeDifference(final long startDate, final long endDate, boolean ignoreSeconds) {
        // The gap is taken as an absolute value, so argument order does not matter. It is held as
        // a float, so very large gaps are kept only to float precision.
        float timeDifferenceinMillis = 0;

        if (startDate > endDate) {
            timeDifferenceinMillis = startDate - endDate;
        } else {
            timeDifferenceinMillis = endDate - startDate;
        }
        if (ignoreSeconds) {

            if (timeDifferenceinMillis >= 0) {
                // The divisor 3.1536E10 equals 365 × 86,400,000 ms. A quotient below 1 gives 0
                // years, and the code falls through to days.
                float divResult = timeDifferenceinMillis / 3.1536E10F;

                years = (int) (divResult >= 1 ? divResult : 0);

                if (years > 0) {
                    setDifferenceString(years + (years == 1 ? " Yr" : " Yrs") + " ago");
                    return;
                }
                // Example: a gap of 90,000,000 ms gives 1.04 days, which is cast down to 1, so the
                // label is "1 Day ago" and the early return above is not taken.
                divResult = timeDifferenceinMillis / (24 * 60 * 60 * 1000L);

                days = (int) (divResult >= 1 ? divResult : 0);

                if (days > 0) {
                    setDifferenceString(days + (days == 1 ? " Day" : " Days") + " ago");
                } else {
                    divResult = timeDifferenceinMillis / (60 * 60 * 1000L);

                    hours = (int) (divResult >= 1 ? divResult : 0);

                    if (hours > 0) {
                        setDifferenceString(hours + (hours == 1 ? " Hr" : " Hrs") + " ago");
                    } else {
                        divResult = timeDifferenceinMillis / (60 * 1000L);

                        minutes = (int) (divResult >= 1 ? divResult : 0);

                        if (minutes > 0) {
                            setDifferenceString(minutes + (minutes == 1 ? " Min" : " Mins") + " ago");
                        } else {
                            // With seconds ignored, any gap under one minute reads "0 Min ago".
                            setDifferenceString("0 Min ago");
                        }
                    }
                }
            }
        } else {

            if (timeDifferenceinMillis >= 0) {
                float divResult = timeDifferenceinMillis / 3.1536E10F;

                years = (int) (divResult >= 1 ? divResult : 0);

                if (years > 0) {
                    setDifferenceString(years + (years == 1 ? " Yr" : " Yrs") + " ago");
                    return;
                }
                divResult = timeDifferenceinMillis / (24 * 60 * 60 * 1000L);

                days = (int) (divResult >= 1 ? divResult : 0);

                if (days > 0) {
                    setDifferenceString(days + (days == 1 ? " Day" : " Days") + " ago");
                } else {
                    divResult = timeDifferenceinMillis / (60 * 60 * 1000L);

                    hours = (int) (divResult >= 1 ? divResult : 0);

                    if (hours > 0) {
                        setDifferenceString(hours + (hours == 1 ? " Hr" : " Hrs") + " ago");
                    } else {
                        divResult = timeDifferenceinMillis / (60 * 1000L);

                        minutes = (int) (divResult >= 1 ? divResult : 0);

                        if (minutes > 0) {
                            setDifferenceString(minutes + (minutes == 1 ? " Min" : " Mins") + " ago");
                        } else {
                            // Example: 45,000 ms gives 0 minutes, then 45 seconds and "45 Secs
                            // ago"; a gap under 1000 ms gives "0 Secs ago".
                            divResult = timeDifferenceinMillis / (1000L);

                            seconds = (int) (divResult >= 1 ? divResult : 0);

                            if (seconds < 0) {
                                seconds = 1;
                            }
                            setDifferenceString(seconds + (seconds == 1 ? " Sec" : " Secs") + " ago");
                        }

                    }
                }
            }
        }
    }

    public String getDifferenceString() {
        // "N/A" is returned only while no label is stored, for example after
        // setDifferenceString(null).
        if(differenceString==null){
            return "N/A";
        }
        return differenceString;
    }

    public void setDifferenceString(String differenceString) {
        this.differenceString = differenceString;
    }

    public int getYears() {
        return years;
    }

    public void setYears(int years) {
        this.years = years;
    }

    public int getMonths() {
        return months;
    }

    public void setMonths(int months) {
        this.months = months;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }
}
