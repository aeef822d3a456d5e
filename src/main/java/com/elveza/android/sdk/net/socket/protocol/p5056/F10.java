package com.elveza.android.sdk.net.socket.protocol.p5056;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;

/**
 * The order queue part of a level-2 quote: the queue group and, inside it, the list of queued
 * orders.
 */
public final class F10 {

    public static final DataKey<DataBundle> BUY_SELL_QUEUE = DataKey.of("$buySellQueue");
    public static final DataKey<DataBundle[]> QUEUE_LIST = DataKey.of("$queueList");

    private F10() {
    }
}
