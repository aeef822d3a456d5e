package com.elveza.emlive.sdk.statistics.service;

import com.elveza.emlive.sdk.statistics.model.StatisticsBody;

/**
 * Sends statistics reports; the answers come as StatisticsEvent (type 1 report, 2 report now).
 */
public interface StatisticsService {

    /**
     * A report sent because the buffer is full.
     */
    void report(StatisticsBody body);

    /**
     * A report of whatever was buffered, sent at once (timed flush, logout).
     */
    void reportNow(StatisticsBody body);
}
