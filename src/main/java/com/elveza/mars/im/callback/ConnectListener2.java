package com.elveza.mars.im.callback;

/**
 * The app's receiver of IM pushes (MarsImReceiver), handed to the service as its push receiver.
 */
public interface ConnectListener2 extends com.elveza.mars.im.remote.ConnectListener2 {
}
