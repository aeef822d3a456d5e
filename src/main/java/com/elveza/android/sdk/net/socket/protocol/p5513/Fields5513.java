package com.elveza.android.sdk.net.socket.protocol.p5513;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int64Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt16Parser;

import java.util.List;

/**
 * The fields of a 5513 answer as the minute parsers read them: the request id, the total, the
 * rows, and the five columns of a row in the order the minute requests ask for them.
 */
public final class Fields5513 {

    public static final SocketField<Integer, Int32Parser> REQ_ID = P5513Protocol.FILTER_ID;
    public static final SocketField<Integer, UInt16Parser> TOTAL_COUNT = P5513Protocol.TOTAL_COUNT;
    public static final DataKey<List<DataBundle>> DATA_LIST = P5513Protocol.DATA_LIST;
    public static final SocketField<Integer, Int32Parser> ITEM_SLOT0 = P5513Protocol.PUSH_FREQUENCY;
    public static final SocketField<Long, Int64Parser> ITEM_SLOT1 = P5513Protocol.TICK_PERIOD;
    public static final SocketField<Long, Int64Parser> ITEM_SLOT2 = P5513Protocol.PARAMETERS;
    public static final SocketField<Long, Int64Parser> ITEM_SLOT3 = P5513Protocol.FIELD_FLAGS;
    public static final SocketField<Long, Int64Parser> ITEM_SLOT4 = P5513Protocol.ORDER_QUEUE_FLAG;

    private Fields5513() {
    }
}
