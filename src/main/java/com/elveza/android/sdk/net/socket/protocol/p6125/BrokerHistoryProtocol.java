/*
 * Encodes the protocol 6125 request for the history server and decodes its reply, passing data in
 * both directions through a DataBundle keyed by the fields declared here. encodeRequest writes
 * fixed header values into the caller's bundle and fills magicId only when it is absent. It
 * converts dueDate for cycles shorter than a day, then writes ten fields in one fixed order.
 * decodeResponse reads a four-field header, uses its returnCount to read that many rows with
 * TableDataListDecoder, and stores the rows in the same bundle under tableData. encode and decode
 * only cast their argument and delegate.
 */
package com.elveza.android.sdk.net.socket.protocol.p6125;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.lib.net.socket.SocketProtocol;
import com.elveza.android.lib.net.socket.SocketSession;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.SocketEnumParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.lib.net.socket.parser.StructParser;
import com.elveza.android.lib.net.socket.parser.primitive.IntegerParser;
import com.elveza.android.sdk.net.socket.coder.primitive.ByteCoder;
import com.elveza.android.sdk.net.socket.coder.primitive.EnumShortCoder;
import com.elveza.android.sdk.net.socket.coder.primitive.IntCoder;
import com.elveza.android.sdk.net.socket.coder.primitive.LongCoder;
import com.elveza.android.sdk.net.socket.coder.primitive.ShortCoder;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p6125.dto.BrokerRecord;
import com.elveza.android.sdk.net.socket.protocol.p6125.dto.KlineCycleType;
import com.elveza.android.sdk.net.socket.protocol.p6125.parser.TableDataListDecoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 协议号 6125
 */
@Nature(serverType = Nature.ServerType.HISTORY, protocolId = 6125)
public class BrokerHistoryProtocol extends SocketProtocol {

    /**
     * The byte order of each message comes from the StructParser.of lists in encodeRequest and
     * decodeResponse, not from the order of these declarations.
     */
    public static final SocketField<Short, ShortCoder> requestVersion = SocketField.of("$requestVersion", ShortCoder.INSTANCE);

    public static final SocketField<Byte, ByteCoder> clientCode = SocketField.of("$clientCode", ByteCoder.INSTANCE);

    public static final SocketField<Integer, IntCoder> clientVersion = SocketField.of("$clientVesion", IntCoder.INSTANCE);

    public static final SocketField<Byte, ByteCoder> fee = SocketField.of("$fee", ByteCoder.INSTANCE);

    /**
     * Sent in the request and read back as the second field of the reply header.
     */
    public static final SocketField<Long, LongCoder> magicId = SocketField.of("$magicId", LongCoder.INSTANCE);

    /**
     * 请求 周期类型
     */
    public static final SocketField<KlineCycleType, SocketEnumParser<KlineCycleType, Short>> cycle = SocketField.of("$cycle",
            SocketEnumParser.of(KlineCycleType.class, EnumShortCoder.CODER));

    /**
     * 截止日期
     */
    public static final SocketField<Integer, IntCoder> dueDate = SocketField.of("$dueDate", IntCoder.INSTANCE);

    /**
     * 请求股票数量
     */
    public static final SocketField<Short, ShortCoder> requestCount = SocketField.of("$requestCount", ShortCoder.INSTANCE);

    public static final SocketField<Long, LongCoder> market = SocketField.of("$market", LongCoder.INSTANCE);

    public static final SocketField<String, StringParser> code = SocketField.of("$code", StringParser.DEFAULT);


    /**
     * First field of the reply; its value is the number of rows decodeResponse reads after the
     * header.
     */
    public static final SocketField<Short, ShortCoder> returnCount = SocketField.of("$returnCount", ShortCoder.INSTANCE);

    public static final SocketField<Long, LongCoder> date = SocketField.of("$date", LongCoder.INSTANCE);

    public static final SocketField<Integer, IntCoder> close = SocketField.of("$close", IntCoder.INSTANCE);

    /**
     * Each broker slot has three names read as fixed-length GBK strings of 16, 16 and 32 bytes,
     * plus an int percentage; slots 1 to 5 repeat the same layout.
     */
    public static final SocketField<String, StringParser> brokerName1 = SocketField.of("$brokerName1", StringParser.fixed(16, "GBK"));
    public static final SocketField<String, StringParser> brokerName1TC = SocketField.of("$brokerName1TC", StringParser.fixed(16, "GBK"));
    public static final SocketField<String, StringParser> brokerName1EN = SocketField.of("$brokerName1EN", StringParser.fixed(32, "GBK"));
    public static final SocketField<Integer, IntegerParser> brokerPercent1 = SocketField.of("$brokerPercent1", IntegerParser.INSTANCE);

    public static final SocketField<String, StringParser> brokerName2 = SocketField.of("$brokerName2", StringParser.fixed(16, "GBK"));
    public static final SocketField<String, StringParser> brokerName2TC = SocketField.of("$brokerName2TC", StringParser.fixed(16, "GBK"));
    public static final SocketField<String, StringParser> brokerName2EN = SocketField.of("$brokerName2EN", StringParser.fixed(32, "GBK"));
    public static final SocketField<Integer, IntegerParser> brokerPercent2 = SocketField.of("$brokerPercent2", IntegerParser.INSTANCE);

    public static final SocketField<String, StringParser> brokerName3 = SocketField.of("$brokerName3", StringParser.fixed(16, "GBK"));
    public static final SocketField<String, StringParser> brokerName3TC = SocketField.of("$brokerName3TC", StringParser.fixed(16, "GBK"));
    public static final SocketField<String, StringParser> brokerName3EN = SocketField.of("$brokerName3EN", StringParser.fixed(32, "GBK"));
    public static final SocketField<Integer, IntegerParser> brokerPercent3 = SocketField.of("$brokerPercent3", IntegerParser.INSTANCE);

    public static final SocketField<String, StringParser> brokerName4 = SocketField.of("$brokerName4", StringParser.fixed(16, "GBK"));
    public static final SocketField<String, StringParser> brokerName4TC = SocketField.of("$brokerName4TC", StringParser.fixed(16, "GBK"));
    public static final SocketField<String, StringParser> brokerName4EN = SocketField.of("$brokerName4EN", StringParser.fixed(32, "GBK"));
    public static final SocketField<Integer, IntegerParser> brokerPercent4 = SocketField.of("$brokerPercent4", IntegerParser.INSTANCE);


    public static final SocketField<String, StringParser> brokerName5 = SocketField.of("$brokerName5", StringParser.fixed(16, "GBK"));
    public static final SocketField<String, StringParser> brokerName5TC = SocketField.of("$brokerName5TC", StringParser.fixed(16, "GBK"));
    public static final SocketField<String, StringParser> brokerName5EN = SocketField.of("$brokerName5EN", StringParser.fixed(32, "GBK"));
    public static final SocketField<Integer, IntegerParser> brokerPercent5 = SocketField.of("$brokerPercent5", IntegerParser.INSTANCE);

    public static final DataKey<BrokerRecord[]> brokers = DataKey.of("$broker");

    /**
     * Filled by decodeResponse with the decoded rows, one DataBundle per row.
     */
    public static final DataKey<List<DataBundle>> tableData = DataKey.of("$tableData");

    @Override
    public Object encode(SocketSession session, Object o) {
        // The argument must be a DataBundle; any other type fails the cast with
        // ClassCastException.
        return encodeRequest(session, (DataBundle) o);
    }

    @Override
    public Object decode(SocketSession session, Object o) {
        // The argument must be the raw reply bytes.
        return decodeResponse(session, (byte[]) o);
    }

    /**
     * Changes the caller's bundle in place: the four header fields are overwritten on every call.
     * cycle, dueDate, requestCount, market and code must already be set.
     */
    public byte[] encodeRequest(SocketSession session, DataBundle o) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        o.put(requestVersion, (short) 3);
        o.put(clientCode, (byte) 3);
        o.put(clientVersion, 1111);
        o.put(fee, (byte) 1);
        // A magicId supplied by the caller is kept; only a missing one gets 1111.
        if (null == o.get(magicId)) {
            o.put(magicId, 1111L);
        }
        // 日线以下周期需转换截止日期
        if (o.get(cycle).toValue() < KlineCycleType.DAY.toValue()) {
            // The converted value replaces the caller's dueDate, so encoding the same bundle twice
            // passes the already converted value through formatDate again. A missing cycle makes
            // the comparison above throw before any byte is written.
            o.put(dueDate, PriceFormatter.formatDate(o.get(dueDate)));
        }
        // The order of this list sets the byte layout of the request; moving an entry shifts every
        // field after it.
        StructParser.of(requestVersion, clientCode, clientVersion, fee, magicId, cycle, dueDate, requestCount, market, code).write(o, data);
        return data.toByteArray();
    }

    /**
     * Returns the header bundle with the rows attached, so the caller gets magicId, market, code
     * and the rows from one object.
     */
    @SuppressWarnings("unchecked")
    public DataBundle decodeResponse(SocketSession session, byte[] data) {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        // The header is read first because its first field, returnCount, is needed before any row
        // can be read.
        DataBundle data1 = StructParser.of(returnCount, magicId, market, code).read(in);
        // Example: a returnCount of 5 makes ListParser run TableDataListDecoder five times on the
        // rest of the stream, each run consuming one row.
        List<DataBundle> list = ListParser.of(data1.get(returnCount).shortValue(), new TableDataListDecoder()).read(in);
        data1.put(tableData, list);
        return data1;
    }

}
