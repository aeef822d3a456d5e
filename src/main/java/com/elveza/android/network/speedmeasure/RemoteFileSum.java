package com.elveza.android.network.speedmeasure;

/**
 * The remote checksum file: the md5 of the current server list and of the quote remark file, and
 * how often to check again. The file holds "key=value" lines: {@code ServerListMd5},
 * {@code PhoneQuoteRemarkMd5} and {@code CheckInterval} (seconds; five minutes when absent).
 */
public class RemoteFileSum {

    static final long DEFAULT_CHECK_INTERVAL = 300 * 1000L;

    private String serverListMd5;
    private String phoneQuoteRemarkMd5;
    private long checkInterval = DEFAULT_CHECK_INTERVAL;

    /** Reads the file's text; unknown keys and malformed lines are skipped. */
    public static RemoteFileSum parse(String text) {
        RemoteFileSum sum = new RemoteFileSum();
        for (String raw : text.split("\r?\n")) {
            String line = raw.trim();
            int eq = line.indexOf('=');
            if (eq <= 0 || line.startsWith("[") || line.startsWith(";") || line.startsWith("#")) {
                continue;
            }
            String key = line.substring(0, eq).trim();
            String value = line.substring(eq + 1).trim();
            if ("ServerListMd5".equalsIgnoreCase(key)) {
                sum.serverListMd5 = value;
            } else if ("PhoneQuoteRemarkMd5".equalsIgnoreCase(key)) {
                sum.phoneQuoteRemarkMd5 = value;
            } else if ("CheckInterval".equalsIgnoreCase(key)) {
                try {
                    long seconds = Long.parseLong(value);
                    if (seconds > 0) {
                        sum.checkInterval = seconds * 1000L;
                    }
                } catch (NumberFormatException e) {
                    // keeps the default interval
                }
            }
        }
        return sum;
    }

    public String getServerListMd5() {
        return serverListMd5;
    }

    public String getPhoneQuoteRemarkMd5() {
        return phoneQuoteRemarkMd5;
    }

    /** Milliseconds until the next check. */
    public long getCheckInterval() {
        return checkInterval;
    }
}
