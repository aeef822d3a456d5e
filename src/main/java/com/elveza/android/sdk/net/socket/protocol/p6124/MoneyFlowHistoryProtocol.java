/*
 * Encodes a 6124 money flow history request from a DataBundle and decodes the reply into a
 * DataBundle with one row bundle per day. The request is written in this order: a Long market
 * type, the stock code, the cycle, an Integer start index and a Short count. The reply starts with
 * the market type and stock code. Then comes an Int16-length-prefixed list of rows, each holding
 * five Longs: date, price, buy volume, sell volume and buy amount. The rows are stored under
 * listField. The Object overloads cast and forward, so only a DataBundle request and a byte[]
 * response are accepted.
 */
package com.elveza.android.sdk.net.socket.protocol.p6124;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.SocketCodec;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.CompositeParser;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.SocketEnumParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int64Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt8Parser;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p6124.dto.KlineCycleType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 资金流向历史 (6124): the daily buy and sell flow of one code from a start index, one row per day under
 * {@link #listField}.
 */
@Nature(serverType = Nature.ServerType.HISTORY, protocolId = 6124)
public class MoneyFlowHistoryProtocol extends SocketCodec implements CommonProtocolFields {

    /**
     * Like every row field in this codec, this is read as a Long through Int64Parser.
     */
    public static final SocketField<Long, Int64Parser> buyAmountField =
            SocketField.of("$buyamount", Int64Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> buyVolumeField =
            SocketField.of("$buyvolume", Int64Parser.INSTANCE);
    public static final SocketField<Short, Int16Parser> countField = SocketField.of("$count", Int16Parser.INSTANCE);
    /**
     * Sent through UInt8Parser as KlineCycleType.toValue, which is 5 for DAY.
     */
    public static final SocketField<KlineCycleType, SocketEnumParser<KlineCycleType, Short>> cycleTypeField =
            SocketField.of("$cycletype", SocketEnumParser.of(KlineCycleType.class, UInt8Parser.INSTANCE));
    /**
     * Held as a Long here, unlike the Integer date of the 6100 codecs, so callers reading rows
     * must ask for a Long.
     */
    public static final SocketField<Long, Int64Parser> dateField = SocketField.of("$date", Int64Parser.INSTANCE);
    /**
     * A DataKey only: decode attaches the rows under it, and encode never writes it.
     */
    public static final DataKey<List<DataBundle>> listField = DataKey.of("$list");
    /**
     * Written and read through Int64Parser, so callers must put a Long in the bundle.
     */
    public static final SocketField<Long, Int64Parser> marketTypeField =
            SocketField.of("$markettype", Int64Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> priceField = SocketField.of("$price", Int64Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> sellVolumeField =
            SocketField.of("$sellvolume", Int64Parser.INSTANCE);
    public static final SocketField<Integer, Int32Parser> startIndexField =
            SocketField.of("$startindex", Int32Parser.INSTANCE);
    public static final SocketField<String, StringParser> stockCodeField =
            SocketField.of("$stockcode", StringParser.INSTANCE);

    @Override
    public Object encode(SocketContext context, Object request) {
        // A request of any other type fails here with a ClassCastException.
        return encode(context, (DataBundle) request);
    }

    @Override
    public Object decode(SocketContext context, Object response) {
        return decode(context, (byte[]) response);
    }

    public byte[] encode(SocketContext context, DataBundle request) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The write order is the wire layout of the request.
        CompositeParser.of(marketTypeField, stockCodeField, cycleTypeField, startIndexField, countField).write(request, os);
        return os.toByteArray();
    }

    public DataBundle decode(SocketContext context, byte[] bytes) {
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        // The reply echoes the market type and code, in the same order as the request, before any
        // rows.
        DataBundle response = CompositeParser.of(marketTypeField, stockCodeField).read(is);
        // The rows follow the header, preceded by their count.
        List<DataBundle> rows = ListParser.of(CompositeParser.of(dateField, priceField, buyVolumeField, sellVolumeField, buyAmountField))
                .withLength(Int16Parser.INSTANCE).read(is);
        // The header bundle becomes the result, and the row list is attached to it under
        // listField.
        response.put(listField, rows);
        return response;
    }
}
