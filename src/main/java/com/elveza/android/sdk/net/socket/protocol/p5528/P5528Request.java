package com.elveza.android.sdk.net.socket.protocol.p5528;

import com.elveza.android.lib.net.socket.field.SocketField;

/**
 * The sort columns of the watch list money flow (5528, {@link SelfStockCodeRequest}): the column
 * ids and the column a list sorts by first.
 */
public final class P5528Request {

    public static final SelfStockCodeRequest.FieldIds sortFieldMapper = SelfStockCodeRequest.FIELD_IDS;
    public static final SocketField<?, ?> defaultField = SelfStockCodeRequest.MAIN_NET_IN;

    private P5528Request() {
    }
}
