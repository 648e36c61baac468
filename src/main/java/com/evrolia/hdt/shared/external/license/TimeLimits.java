package com.evrolia.hdt.shared.external.license;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** Encapsulates time constants. */
class TimeLimits {
    /** A point in time far in the past. */
    protected final Calendar LONG_TIME_AGO = new GregorianCalendar(1970, Calendar.FEBRUARY, 1);

    /** Denotes the end of times. */
    protected final Calendar INFINITE;

    private TimeLimits() {
        final Calendar thisMoment = Calendar.getInstance();
        thisMoment.setTimeInMillis(Long.MAX_VALUE);
        INFINITE = thisMoment;
    }

    /** @see #LONG_TIME_AGO */
    public static Calendar longTimeAgo() {
        return instance.LONG_TIME_AGO;
    }

    /** @see #INFINITE */
    public static Calendar infinite() {
        return instance.INFINITE;
    }
    
    private static final TimeLimits instance = new TimeLimits();

}
