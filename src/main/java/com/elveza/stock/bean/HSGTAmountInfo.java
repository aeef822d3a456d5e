package com.elveza.stock.bean;

import java.util.Locale;

/**
 * The daily amounts of the four stock-connect channels (Shanghai and Shenzhen northbound, and
 * the two southbound ones): the net amount used, the daily quota and the channel's state flag.
 */
public class HSGTAmountInfo {
    private static final double HUNDRED_MILLION = 100000000d;

    private final long[] amounts;
    private final long[] quotas;
    private final byte[] flags;

    public HSGTAmountInfo(long shAmount, long shQuota, byte shFlag,
                          long ksAmount, long ksQuota, byte ksFlag,
                          long szAmount, long szQuota, byte szFlag,
                          long kzAmount, long kzQuota, byte kzFlag) {
        amounts = new long[]{shAmount, ksAmount, szAmount, kzAmount};
        quotas = new long[]{shQuota, ksQuota, szQuota, kzQuota};
        flags = new byte[]{shFlag, ksFlag, szFlag, kzFlag};
    }

    /** The amount of channel {@code index} in hundred millions, two decimals; "--" past the channels. */
    public String getDataAt(int index) {
        if (index < 0 || index >= amounts.length) {
            return "--";
        }
        return String.format(Locale.US, "%.2f", amounts[index] / HUNDRED_MILLION);
    }

    public long getQuotaAt(int index) {
        return quotas[index];
    }

    public byte getFlagAt(int index) {
        return flags[index];
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("HSGTAmountInfo{");
        for (int i = 0; i < amounts.length; i++) {
            sb.append('[').append(amounts[i]).append(',').append(quotas[i]).append(',').append(flags[i]).append(']');
        }
        return sb.append('}').toString();
    }
}
