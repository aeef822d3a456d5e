package com.elribex.connect;

/**
 * Names a request that was sent, so that its answering event (same requestId) can be told apart
 * from others.
 */
public class RequestHandle {
    public final int requestId;

    public RequestHandle(int requestId) {
        this.requestId = requestId;
    }
}
