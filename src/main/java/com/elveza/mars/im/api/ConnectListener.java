package com.elveza.mars.im.api;

/**
 * What the IM service reports to its client about the long link, and how it asks for a login.
 */
public interface ConnectListener {

    void onConnectStatusChanged(int status);

    /**
     * @return true if a login task was sent
     */
    boolean sendLoginTask();
}
