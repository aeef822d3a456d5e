package com.elveza.android.ad;

/**
 * The group and weight of an ad (see {@link AdActionListener}).
 */
public interface LogUtils extends AdActionListener {
}
