package com.elveza.android.simplifiedspeedmeasure;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.util.log.Logger;
import com.elveza.config.SpeedMeasureConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Measures how late quote data reaches the device and records each measurement as a line
 * "timestamp,code,delay,server" in the speed measure log folder.
 */
public final class SpeedMeasureReporter {

    public static final DataKey<String> KEY_CODE = DataKey.of("code");
    public static final DataKey<Long> KEY_TIMESTAMP = DataKey.of("timestamp");
    public static final DataKey<Long> KEY_DELAY = DataKey.of("delay");
    public static final DataKey<String> KEY_SERVER = DataKey.of("server");

    private static final String FILE_NAME = "simplified.csv";

    private SpeedMeasureReporter() {
    }

    /**
     * The milliseconds between the server time of day (HHMMSS, counted from baseTime) and now;
     * 93000 with base at midnight, read at 09:30:01.250, gives 1250.
     */
    public static long computeDelay(int time, long baseTime) {
        int seconds = time / 10000 * 3600 + time / 100 % 100 * 60 + time % 100;
        return System.currentTimeMillis() - (baseTime + seconds * 1000L);
    }

    public static synchronized void report(DataBundle data) {
        String line = data.get(KEY_TIMESTAMP) + "," + data.get(KEY_CODE) + "," + data.get(KEY_DELAY) + ","
                + data.get(KEY_SERVER) + "\n";
        File dir = new File(SpeedMeasureConfig.logFilePath.get());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Logger.warn("SpeedMeasureReporter", "no log folder " + dir);
            return;
        }
        try (Writer writer = new FileWriter(new File(dir, FILE_NAME), true)) {
            writer.write(line);
        } catch (IOException e) {
            Logger.error("SpeedMeasureReporter", "report failed", e);
        }
    }
}
