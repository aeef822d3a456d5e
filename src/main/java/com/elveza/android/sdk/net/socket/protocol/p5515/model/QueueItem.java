package com.elveza.android.sdk.net.socket.protocol.p5515.model;

/**
 * One entry of a broker queue side: the broker code, and a non-zero volume where a new price
 * level of the queue starts.
 */
public class QueueItem {

    public final int brokerCode;
    public final int volume;

    public QueueItem(int brokerCode, int volume) {
        this.brokerCode = brokerCode;
        this.volume = volume;
    }
}
