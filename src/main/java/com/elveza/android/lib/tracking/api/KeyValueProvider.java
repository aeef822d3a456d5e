/*
 * Declares a source of one key string and one value string.
 */
package com.elveza.android.lib.tracking.api;

/**
 * 返回一组键值
 */
public interface KeyValueProvider {
    String getKey();
    String getValue();
}
