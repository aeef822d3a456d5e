package com.elveza.android.sdk.net.socket.protocol.p5529;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;

import java.util.List;

/**
 * The fields of a 5529 answer as the minute parser reads them: the request id and code, the row
 * count and the rows, whose columns are those of 5513.
 */
public final class Fields5529 {

    public static final SocketField<Integer, Int32Parser> REQ_ID = P5529Protocol.FILTER_ID;
    public static final SocketField<String, StringParser> REQUEST_CODE = P5529Protocol.CODE;
    public static final SocketField<Integer, Int32Parser> RAW_TOTAL = P5529Protocol.DATA_COUNT;
    public static final DataKey<List<DataBundle>> DATA_LIST = P5529Protocol.SERIES_DATA;

    private Fields5529() {
    }
}
