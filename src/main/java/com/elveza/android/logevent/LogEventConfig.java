package com.elveza.android.logevent;

/**
 * Where the event logs go: one address per kind of record, set at start from the analysis
 * settings. Nothing is sent while {@link #enabled} is false.
 */
public final class LogEventConfig {

    public static volatile boolean enabled;
    /** The first start of an installation. */
    public static volatile String firstVisitUrl;
    /** Session records. */
    public static volatile String sessionUrl;
    /** Exceptions. */
    public static volatile String crashUrl;
    /** Page and click records. */
    public static volatile String detailUrl;
    /** Event beans and action flows. */
    public static volatile String simpleUrl;

    private LogEventConfig() {
    }
}
