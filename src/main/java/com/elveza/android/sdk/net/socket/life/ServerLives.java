package com.elveza.android.sdk.net.socket.life;

import com.elveza.android.lib.job.jobs.LoopJob;

/**
 * The trading hours lives of {@link MarketHoursLife} by the market whose server a job asks.
 */
public final class ServerLives {

    /** Shanghai/Shenzhen hours. */
    public static final LoopJob.Life DEFAULT = MarketHoursLife.usMarket;
    public static final LoopJob.Life HK = MarketHoursLife.hk;
    public static final LoopJob.Life USA = MarketHoursLife.nyse;
    public static final LoopJob.Life USA_PRE = MarketHoursLife.usaPre;
    public static final LoopJob.Life USA_POST = MarketHoursLife.usaPost;

    private ServerLives() {
    }
}
