package com.elveza.emlive.sdk;

/**
 * Addresses of the live servers. They all start from one host, which {@link #setHost} sets
 * (SdkManager reads it from the settings); the default is this machine.
 */
public final class ApiUrl {

    public static String baseUrl = "http://localhost";

    public static String channelBaseUrl = baseUrl;

    public static String FEEDBACK_URL = baseUrl;

    /**
     * Key of the encrypted addresses of charged and private videos (RecordEntity).
     */
    public static String videoKey = "";

    private ApiUrl() {
    }

    /**
     * Points every live address at the given host, for example "http://localhost:8080".
     */
    public static void setHost(String host) {
        baseUrl = host;
        channelBaseUrl = host;
        FEEDBACK_URL = host;
    }
}
