/*
 * Checked throwable signalling that no cached data exists; RxErrorHandler drops it without
 * reporting.
 */
package com.elveza.emis.lib.rx.cache;

/**
 *
 * 缓存不存在
 */

public class NullCacheDataException extends Throwable {

    NullCacheDataException(String msg) {
        super(msg);
    }
}
