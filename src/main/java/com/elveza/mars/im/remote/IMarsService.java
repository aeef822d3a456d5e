package com.elveza.mars.im.remote;

import android.os.Bundle;

/**
 * The IM service as its client (MarsServiceProxy) sees the bound binder.
 */
public interface IMarsService {

    int send(MarsTask task, Bundle properties);

    void setConnectListener(ConnectListener listener);

    void setReceiver(ConnectListener2 receiver);

    void registerModule(long id, String name);

    boolean isLoggedIn();

    void setLoggedIn(boolean loggedIn);

    void startConnection();

    void stopConnection();
}
