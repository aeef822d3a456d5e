/*
 * Encodes a 6025 history minute request from a DataBundle and decodes the answer into a bundle
 * with the header values and the minute rows under MINUTE_LIST. The Object overloads cast their
 * argument and delegate to the typed pair, so requests must be DataBundle and responses byte
 * arrays, or a ClassCastException is thrown. The request is built from client, mode, query and
 * market fields followed by STOCK_CODE and REQUEST_DATE, and the answer reads those two back as
 * header keys together with CLOSE_PRICE and END_BIDDING_COUNT. P6025 declares the same protocol id
 * with a shorter answer header, so the two codecs don't read the same bytes the same way.
 */
package com.elveza.android.sdk.net.socket.protocol.p6025;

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
import com.elveza.android.sdk.net.socket.parser.primitive.Int8Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt8Parser;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p6025.dto.ClientAgentType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 历史分时 (6025): the minutes of one code on a past date, one row (time, price, average, volume,
 * amount) per minute under {@link #MINUTE_LIST}.
 */
@Nature(serverType = Nature.ServerType.HISTORY, protocolId = 6025)
public class P6025Protocol extends SocketCodec implements CommonProtocolFields {

    /**
     * Turnover of one minute row, read as the last of its five columns.
     */
    public static final SocketField<Long, Int64Parser> AMOUNT = SocketField.of("$amount", Int64Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> AVG_PRICE = SocketField.of("$avgprice", Int64Parser.INSTANCE);
    /**
     * Client kind, written first through UInt8Parser; ANDROID goes out as 2 and IOS as 1.
     */
    public static final SocketField<ClientAgentType, SocketEnumParser<ClientAgentType, Short>> CLIENT_AGENT_TYPE =
            SocketField.of("$clientagenttype", SocketEnumParser.of(ClientAgentType.class, UInt8Parser.INSTANCE));
    /**
     * 32 bit client version, written right after the client kind.
     */
    public static final SocketField<Integer, Int32Parser> CLIENT_VERSION =
            SocketField.of("$clientversion", Int32Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> CLOSE_PRICE =
            SocketField.of("$closeprice", Int64Parser.INSTANCE);
    /**
     * Bundle key is $date: the date is written last in the request and read back as the second
     * header field of the answer.
     */
    public static final SocketField<Long, Int64Parser> REQUEST_DATE = SocketField.of("$date", Int64Parser.INSTANCE);
    /**
     * Only in the answer: a 32 bit count read as the fourth header field, after CLOSE_PRICE and
     * just before the row count, so it must stay in that place in decode.
     */
    public static final SocketField<Integer, Int32Parser> END_BIDDING_COUNT =
            SocketField.of("$endbiddingcount", Int32Parser.INSTANCE);
    /**
     * 64 bit market id, written between QUERY_TYPE and STOCK_CODE.
     */
    public static final SocketField<Long, Int64Parser> MARKET_ID = SocketField.of("$marketid", Int64Parser.INSTANCE);
    public static final DataKey<List<DataBundle>> MINUTE_LIST = DataKey.of("$minutelist");
    /**
     * REQUEST_MODE and REQUEST_OPTION are signed bytes stored under $mode and $option, written one
     * after the other.
     */
    public static final SocketField<Byte, Int8Parser> REQUEST_MODE = SocketField.of("$mode", Int8Parser.INSTANCE);
    public static final SocketField<Byte, Int8Parser> REQUEST_OPTION = SocketField.of("$option", Int8Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> PRICE = SocketField.of("$price", Int64Parser.INSTANCE);
    /**
     * 16 bit query type, written after REQUEST_OPTION.
     */
    public static final SocketField<Short, Int16Parser> QUERY_TYPE = SocketField.of("$querytype", Int16Parser.INSTANCE);
    public static final SocketField<String, StringParser> STOCK_CODE =
            SocketField.of("$stockcode", StringParser.INSTANCE);
    public static final SocketField<Long, Int64Parser> TIME = SocketField.of("$time", Int64Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> VOLUME = SocketField.of("$volume", Int64Parser.INSTANCE);

    @Override
    public Object encode(SocketContext context, Object request) {
        return encode(context, (DataBundle) request);
    }

    @Override
    public Object decode(SocketContext context, Object response) {
        return decode(context, (byte[]) response);
    }

    /**
     * Serialises the request bundle into a fresh in-memory stream and returns its bytes; the
     * context is not used.
     */
    public byte[] encode(SocketContext context, DataBundle request) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The write order is the wire layout of the request.
        CompositeParser.of(CLIENT_AGENT_TYPE, CLIENT_VERSION, REQUEST_MODE, REQUEST_OPTION, QUERY_TYPE,
                MARKET_ID, STOCK_CODE, REQUEST_DATE).write(request, os);
        return os.toByteArray();
    }

    /**
     * The stream is read strictly in sequence: four header fields, then the row count, then the
     * rows, so changing the header list shifts every row read after it.
     */
    public DataBundle decode(SocketContext context, byte[] bytes) {
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        DataBundle response = CompositeParser.of(STOCK_CODE, REQUEST_DATE, CLOSE_PRICE, END_BIDDING_COUNT).read(is);
        // The rows follow the header, preceded by their count.
        List<DataBundle> rows = ListParser.of(CompositeParser.of(TIME, PRICE, AVG_PRICE, VOLUME, AMOUNT))
                .withLength(UInt16Parser.INSTANCE).read(is);
        // The parser's List is stored as it is under MINUTE_LIST, with no conversion to an array.
        response.put(MINUTE_LIST, rows);
        return response;
    }
}
