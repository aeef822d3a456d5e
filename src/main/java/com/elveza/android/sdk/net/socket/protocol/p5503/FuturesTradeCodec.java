/*
 * Encodes the request for protocol 5503, a list of futures trades for one code, and decodes the
 * reply into a header plus an array of row bundles. indexSource maps one-byte ids 1 to 8 to the
 * row fields. fieldIdList uses this map both when the request names the wanted columns and when
 * the reply lists them. encode rewrites the code into US realtime and HK grey forms on a clone,
 * then writes five fields in order. decode reads a four-field header, then passes the position
 * value and the field list to TradeRowParser for each row.
 */
package com.elveza.android.sdk.net.socket.protocol.p5503;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.SocketCodec;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.CompositeParser;
import com.elveza.android.lib.net.socket.parser.FieldIdParser;
import com.elveza.android.lib.net.socket.parser.SocketEnumParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int64Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int8Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt32Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt8Parser;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5503.dto.ClearType;
import com.elveza.android.sdk.net.socket.protocol.p5503.dto.KaiPingType;
import com.elveza.android.sdk.net.socket.protocol.p5503.dto.TradeType;
import com.elveza.android.sdk.net.socket.symbol.HkGreySymbols;
import com.elveza.android.sdk.net.socket.symbol.UsRealtimeSymbols;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 期货成交明细
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5503)
public class FuturesTradeCodec extends SocketCodec {

    // field list id
    public static final FieldIdParser.Registry<Short> indexSource = new FieldIdParser.Registry<>();

    // other
    public static final SocketField<String, StringParser> code = SocketField.of("$code", StringParser.INSTANCE);
    /**
     * These request parameters are written after code, in the order listed in encode.
     */
    public static final SocketField<Integer, Int32Parser> locationGo = SocketField.of("$locationGo", Int32Parser.INSTANCE);
    public static final SocketField<Long, UInt32Parser> dataTime = SocketField.of("$dataTime", UInt32Parser.INSTANCE);
    public static final SocketField<Integer, UInt16Parser> requestCount = SocketField.of("$requestCount", UInt16Parser.INSTANCE);

    // field list
    public static final SocketField<Long, UInt32Parser> iDate = indexSource.register((short) 1, SocketField
            .of("$iDate", UInt32Parser.INSTANCE));
    /**
     * Each register call needs indexSource to exist already. That holds because indexSource is
     * declared above and static fields initialize in textual order. Ids 1 through 8 are each used
     * once.
     */
    public static final SocketField<Long, UInt32Parser> iTime = indexSource.register((short) 2, SocketField
            .of("$iTime", UInt32Parser.INSTANCE));
    public static final SocketField<Long, UInt32Parser> iPrice = indexSource.register((short) 3, SocketField
            .of("$iPrice", UInt32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> liVolume = indexSource.register((short) 4, SocketField
            .of("$liVolume", Int64Parser.INSTANCE));
    public static final SocketField<Long, UInt32Parser> iTradeNum = indexSource.register((short) 5, SocketField
            .of("$iTradeNum", UInt32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> liCurOpenInterest = indexSource
            .register((short) 6, SocketField.of("$liCurOpenInterest", Int64Parser.INSTANCE));
    /**
     * cFlagTradeType and cFlagKaiPing are read with Int8Parser, while isNeedClear uses
     * UInt8Parser.
     */
    public static final SocketField<TradeType, SocketEnumParser<TradeType, Short>> cFlagTradeType = indexSource
            .register((short) 7, SocketField.of("$cFlagTradeType", SocketEnumParser.of(TradeType.class, Int8Parser.INSTANCE)));
    public static final SocketField<KaiPingType, SocketEnumParser<KaiPingType, Short>> cFlagKaiPing = indexSource
            .register((short) 8, SocketField.of("$cFlagKaiPing", SocketEnumParser.of(KaiPingType.class, Int8Parser.INSTANCE)));

    /**
     * These are reply header fields. position is also passed to TradeRowParser, so how each row
     * decodes depends on it.
     */
    public static final SocketField<Long, UInt32Parser> zuoShouPan = SocketField.of("$zuoShouPan", UInt32Parser.INSTANCE);
    public static final SocketField<Long, UInt32Parser> position = SocketField.of("$position", UInt32Parser.INSTANCE);
    public static final SocketField<ClearType, SocketEnumParser<ClearType, Short>> isNeedClear = SocketField
            .of("$isNeedClear", SocketEnumParser.of(ClearType.class, UInt8Parser.INSTANCE));

    /**
     * The ids are one byte each with a UInt8Parser length, and they resolve through indexSource,
     * so an id outside 1 to 8 has no registered field.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> fieldIdList = SocketField
            .of("$fieldIdList", ArrayParser.of(FieldIdParser.of(indexSource, UInt8Parser.INSTANCE)).withLength((UInt8Parser.INSTANCE)));

    /**
     * decode stores the rows here as an array, not as the List used by StockSortCodec.
     */
    public static final DataKey<DataBundle[]> tableData = DataKey.of("$tableData");

    @Override
    public Object encode(SocketContext codec, Object o) {
        // Any argument that is not a DataBundle throws ClassCastException here.
        return encode(codec, (DataBundle) o);
    }

    @Override
    public Object decode(SocketContext codec, Object o) {
        // Any argument that is not a byte array throws ClassCastException here.
        return decode(codec, (byte[]) o);
    }

    public byte[] encode(SocketContext codec, DataBundle dataBundle) {
        // The symbol rewrites below go into this clone, not into the caller's bundle.
        DataBundle dataBundle1 = (DataBundle) dataBundle.clone();

        // With US realtime permission, the code is replaced by its realtime symbol; a missing code
        // skips both rewrites.
        if (UsRealtimeSymbols.hasUsRealtimePermission()) {
            final String c = dataBundle1.get(code);
            if (c != null) {
                dataBundle1.put(code, UsRealtimeSymbols.toRealtimeSymbol(c));
            }
        }
        // HK grey conversion applies to whatever code the previous step left, with or without
        // permission.
        final String c = dataBundle1.get(code);
        if (c != null) {
            dataBundle1.put(code, HkGreySymbols.toHkGrey(c));
        }

        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The order of this list is the byte layout of the request.
        CompositeParser parser = CompositeParser
                .of(code, locationGo, dataTime, requestCount, fieldIdList);

        parser.write(dataBundle1, os);
        return os.toByteArray();
    }

    public DataBundle decode(SocketContext codec, byte[] bytes) {
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);

        // The header is read in this order; the field list read last defines the columns of each
        // row.
        CompositeParser parser = CompositeParser
                .of(zuoShouPan, position, isNeedClear, fieldIdList);

        DataBundle dataBundle = parser.read(is);

        // The reply's own field list, not the one sent in the request, sets the columns of every
        // row.
        SocketField<?, ?>[] fields = dataBundle.get(fieldIdList);

        // The row count comes from a UInt16 prefix before the rows. Each row is parsed by one
        // TradeRowParser built from position and the field list.
        DataBundle[] v = ArrayParser
                .of(
                        new com.elveza.android.sdk.net.socket.protocol.p5503.parser.TradeRowParser(dataBundle.get(position), fields))
                .withLength(UInt16Parser.INSTANCE)
                .read(is);

        // The rows are added to the header bundle, which is returned as a whole.
        dataBundle.put(tableData, v);

        return dataBundle;
    }
}
