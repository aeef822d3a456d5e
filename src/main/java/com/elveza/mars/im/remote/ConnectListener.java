package com.elveza.mars.im.remote;

/**
 * The client side of the link state: told of each status change and asked to log in.
 */
public interface ConnectListener {

    void onConnectStateChange(int status);

    /**
     * @return true if a login task was queued
     */
    boolean doImLogin();
}
