package com.elveza.android.ad;

/**
 * The time window of an ad (see {@link AdListener}).
 */
public interface KeyboardUtils extends AdListener {
}
