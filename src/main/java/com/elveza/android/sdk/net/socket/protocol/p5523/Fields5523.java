package com.elveza.android.sdk.net.socket.protocol.p5523;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int64Parser;

import java.util.List;

/**
 * The fields of a 5523 answer as the minute parser reads them: the request id and code, the
 * counts, the rows, and the five columns of a row that the zero time request asks for.
 */
public final class Fields5523 {

    public static final SocketField<Integer, Int32Parser> REQ_ID = P5523Protocol.FILTER_ID;
    public static final SocketField<String, StringParser> REQUEST_CODE = P5523Protocol.CODE;
    public static final SocketField<Integer, Int32Parser> TOTAL_COUNT = P5523Protocol.TOTAL_COUNT;
    public static final SocketField<Integer, Int32Parser> PRE_COUNT = P5523Protocol.PRE_COUNT;
    public static final DataKey<List<DataBundle>> DATA_LIST = P5523Protocol.MINUTES;
    public static final SocketField<Integer, Int32Parser> ITEM_SLOT0 = P5523Protocol.TIME_SELECTION;
    public static final SocketField<Long, Int64Parser> ITEM_SLOT1 = P5523Protocol.DATA_TYPE;
    public static final SocketField<Long, Int64Parser> ITEM_SLOT2 = P5523Protocol.DATA_VALUE;
    public static final SocketField<Long, Int64Parser> ITEM_SLOT3 = P5523Protocol.MINUTE_DATA;
    public static final SocketField<Long, Int64Parser> ITEM_SLOT4 = P5523Protocol.POSITION;

    private Fields5523() {
    }
}
