package com.elveza.emlive.sdk.statistics;

/**
 * Address of the statistics server; SdkManager points it at the configured host.
 */
public final class StatisticsApiUrl {

    public static String STATISTICS_URL = "http://localhost";

    private StatisticsApiUrl() {
    }
}
