package com.elveza.mars.im.api;

/**
 * Receives the pushes that arrive on the long link.
 */
public interface MessageFilter {

    void onReceive(int cmdId, byte[] data);
}
