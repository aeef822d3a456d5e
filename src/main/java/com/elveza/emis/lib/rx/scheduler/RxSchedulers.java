/*
 * Gives one place to get the two schedulers: RxJava's IO pool for blocking work and the Android
 * main thread for UI delivery.
 */
package com.elveza.emis.lib.rx.scheduler;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 *
 * 线程调度
 */

public class RxSchedulers {

    public static Scheduler getIoScheduler() {
        return Schedulers.io();
    }

    public static Scheduler getMainScheduler() {
        return AndroidSchedulers.mainThread();
    }
}
