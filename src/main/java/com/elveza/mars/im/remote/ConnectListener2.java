package com.elveza.mars.im.remote;

/**
 * The client side receiver of long-link pushes.
 */
public interface ConnectListener2 {

    /**
     * @return true if the push was handled
     */
    boolean onReceive(int cmdId, byte[] content);
}
