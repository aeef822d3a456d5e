package com.elveza.android.h5.base;

/**
 * EventBus event for the H5 layer's subscriber: something happened that open H5 pages are told of.
 */
public class H5Event {
}
