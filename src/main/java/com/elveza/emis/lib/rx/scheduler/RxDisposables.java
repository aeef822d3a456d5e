/*
 * Helper that disposes a subscription only when it is non-null and still active.
 */
package com.elveza.emis.lib.rx.scheduler;

import io.reactivex.disposables.Disposable;

/**
 *
 * 统一管理订阅关系
 */

public class RxDisposables {


    public static void dispose(Disposable d) {
        if (d != null && !d.isDisposed()) {
            d.dispose();
        }
    }

}
