/*
 * Re-exports the static fields inherited from StockSortCodec under names ending in Key, so callers
 * can build and read 5502 sort requests without naming the parent class.
 */
package com.elveza.android.sdk.net.socket.protocol.p5502;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.SocketEnumParser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt8Parser;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;

import java.util.List;

/**
 * The sort protocol 5502 ({@link StockSortCodec}) under the field names the recently viewed list
 * uses.
 */
public class P5502Request extends StockSortCodec {

    /**
     * Each key is the same object as the inherited field it is assigned from, not a copy. Java
     * initializes the superclass before this class, so these are read after the parent's fields
     * are set.
     */
    public static final SocketField<Integer, UInt16Parser> sortIdKey = sortId;
    public static final SocketField<SortType, SocketEnumParser<SortType, Short>> sortTypeKey = sortType;
    public static final SocketField<Integer, UInt16Parser> startPositionKey = startPosition;
    public static final SocketField<Integer, UInt16Parser> requestCountKey = requestCount;
    public static final SocketField<RequestType, SocketEnumParser<RequestType, Short>> requestTypeKey = requestType;
    public static final SocketField<String[], ArrayParser<String>> requestDataKey = requestData;
    /**
     * The only key here that is a DataKey rather than a SocketField; it exposes the answer's table
     * rows as a list of DataBundle.
     */
    public static final DataKey<List<DataBundle>> marcoTableDataKey = tableData;
}
