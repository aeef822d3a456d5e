package com.elveza.android.sdk.net.socket.job.filter;

import com.elveza.android.sdk.net.socket.server.ServerConnection;

/**
 * Checks the connection a socket job is about to be sent on; throwing an exception stops the
 * sending and fails the job.
 */
public interface ServerChecker {

    void check(ServerConnection server);
}
