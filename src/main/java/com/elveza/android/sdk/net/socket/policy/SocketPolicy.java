package com.elveza.android.sdk.net.socket.policy;

import com.elveza.android.lib.job.jobs.LoopJob;

/**
 * How often a repeated socket job asks again, and whether it sleeps outside trading hours.
 */
public final class SocketPolicy {

    /** Quotes: the default loop, every three seconds, sleeping outside trading hours. */
    public static final LoopJob.Config QUOTE = LoopJob.DEFAULT_LOOP;

    private SocketPolicy() {
    }
}
