/*
 * Maps the client-side service interface onto the service's own calls through default methods. An
 * implementation supplies only the service-side methods, and each client call is routed to one of
 * them.
 */
package com.elveza.mars.im.api;

import android.os.Bundle;

import com.elveza.mars.im.remote.ConnectListener2;

/**
 * The IM service as its stub implements it. It also serves the client side
 * ({@link com.elveza.mars.im.remote.IMarsService}) by handing each client call to the matching
 * service call.
 */
public interface IMarsService extends com.elveza.mars.im.remote.IMarsService {

    void registerMessageFilter(MessageFilter filter);

    void registerConnectListener(ConnectListener listener);

    void onMarsConnect();

    void onMarsDisconnect();

    int startTask(MarsTask task, Bundle marsTaskProperty);

    void setAccount(long uin, String userName);

    @Override
    default int send(com.elveza.mars.im.remote.MarsTask task, Bundle properties) {
        // The cast requires every task reaching the service to also implement the service-side
        // MarsTask. Any other task throws ClassCastException.
        return startTask((MarsTask) task, properties);
    }

    @Override
    default void setConnectListener(final com.elveza.mars.im.remote.ConnectListener listener) {
        // Wraps the client listener in a service-side listener that passes status changes and
        // login requests straight through.
        registerConnectListener(new ConnectListener() {
            @Override
            public void onConnectStatusChanged(int status) {
                listener.onConnectStateChange(status);
            }

            @Override
            public boolean sendLoginTask() {
                return listener.doImLogin();
            }
        });
    }

    @Override
    default void setReceiver(final ConnectListener2 receiver) {
        // The receiver's boolean result is dropped, since MessageFilter.onReceive returns nothing.
        registerMessageFilter(new MessageFilter() {
            @Override
            public void onReceive(int cmdId, byte[] data) {
                receiver.onReceive(cmdId, data);
            }
        });
    }

    @Override
    default void registerModule(long id, String name) {
        // The client's module id and name become the account's uin and user name.
        setAccount(id, name);
    }

    @Override
    default void startConnection() {
        // Starting and stopping the connection map to the service's connect and disconnect hooks.
        onMarsConnect();
    }

    @Override
    default void stopConnection() {
        onMarsDisconnect();
    }
}
