package com.elveza.android.simplifiedspeedmeasure;

import java.util.Calendar;

/**
 * The clock that quote times are measured against: a server time of day (HHMMSS) is counted
 * from the start of today on this device.
 */
public final class SpeedMeasureClock {

    private static final SpeedMeasureClock INSTANCE = new SpeedMeasureClock();

    private SpeedMeasureClock() {
    }

    public static SpeedMeasureClock getInstance() {
        return INSTANCE;
    }

    /**
     * Local midnight of today, in epoch milliseconds.
     */
    public long getBaseTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
