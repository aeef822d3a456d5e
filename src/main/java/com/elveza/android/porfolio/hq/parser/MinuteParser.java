package com.elveza.android.porfolio.hq.parser;

import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.porfolio.hq.model.HqData;
import com.elveza.android.sdk.net.socket.protocol.p5095.P5095Protocol;

import java.util.List;

/**
 * Reads a minute reply (protocol 5066, the 5095 layout) into the trade page's quote: the price of
 * each minute of the day so far.
 */
public final class MinuteParser {
    private MinuteParser() {
    }

    /** False when there is no reply or no minutes in it. */
    public static boolean parse(Job job, HqData hq, int requestSeq) {
        DataBundle reply = job.getResponse();
        if (reply == null || hq == null) {
            return false;
        }
        List<DataBundle> minutes = reply.get(P5095Protocol.SERIES_DATA);
        if (minutes == null || minutes.isEmpty()) {
            return false;
        }
        long[] prices = new long[minutes.size()];
        for (int i = 0; i < prices.length; i++) {
            prices[i] = BasicInfoParser.number(minutes.get(i), P5095Protocol.PRICE, i > 0 ? prices[i - 1] : 0);
        }
        hq.minutePrices = prices;
        return true;
    }
}
