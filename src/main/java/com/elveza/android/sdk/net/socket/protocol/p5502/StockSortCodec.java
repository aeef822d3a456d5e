/*
 * Builds the binary request for protocol 5502, a sorted quote table, and parses the reply into one
 * bundle per row. encode works on a clone of the caller's bundle, rewrites the requested codes
 * into US realtime and HK grey forms, then writes eight fields in a fixed order. decode first
 * reads a header whose field-id list and row count decide the layout of the rows that follow. It
 * then normalizes each row's code and market and attaches a resolved symbol when one is found. The
 * static fields are the keys that encode, decode and callers all share.
 */
package com.elveza.android.sdk.net.socket.protocol.p5502;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.SocketCodec;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.CompositeParser;
import com.elveza.android.lib.net.socket.parser.FieldIdParser;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.SocketEnumParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt8Parser;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5501.P5501Request;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.sdk.net.socket.symbol.AccountSymbolResolver;
import com.elveza.android.sdk.net.socket.symbol.HkGreySymbols;
import com.elveza.android.sdk.net.socket.symbol.SymbolNormalizer;
import com.elveza.android.sdk.net.socket.symbol.UsRealtimeSymbols;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 排序数据查询;栏位、市场、排序查询
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5502)
public class StockSortCodec extends SocketCodec {
    /**
     * This is the first field of both the request and the reply; MARKET below is another name for
     * it.
     */
    public static final SocketField<Short, UInt8Parser> protocolFlag = SocketField
            .of("$protocolFlag", UInt8Parser.INSTANCE);
    public static final SocketField<Integer, UInt16Parser> sortId = SocketField.of("$sortID", UInt16Parser.INSTANCE);
    public static final SocketField<SortType, SocketEnumParser<SortType, Short>> sortType = SocketField
            .of("$sortType", SocketEnumParser.of(SortType.class, UInt8Parser.INSTANCE));
    public static final SocketField<Integer, UInt16Parser> startPosition = SocketField.of("$startPosition", UInt16Parser.INSTANCE);
    public static final SocketField<Integer, UInt16Parser> requestCount = SocketField.of("$requestCount", UInt16Parser.INSTANCE);
    /**
     * Field ids are each one byte and are mapped through P5501Request.SortFieldMapper. The list
     * length is carried by a UInt8Parser, so one request can name at most 255 columns.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> fieldIdList = SocketField
            .of("$fieldIdList", ArrayParser
                    .of(FieldIdParser
                            .of(P5501Request.SortFieldMapper, UInt8Parser.INSTANCE)).withLength((UInt8Parser.INSTANCE)));
    public static final SocketField<RequestType, SocketEnumParser<RequestType, Short>> requestType = SocketField
            .of("$requestType", SocketEnumParser.of(RequestType.class, UInt8Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> requestDataCount = SocketField
            .of("$requestDataCount", Int16Parser.INSTANCE);
    public static final SocketField<String[], ArrayParser<String>> requestData = SocketField
            .of("$requestData", ArrayParser.of(StringParser.INSTANCE));
    /**
     * These reply header counts are read as signed 16-bit values. Only returnDataCount decides how
     * many rows decode reads; totalDataCount is just kept in the returned bundle.
     */
    public static final SocketField<Short, Int16Parser> totalDataCount = SocketField
            .of("$totalDataCount", Int16Parser.INSTANCE);
    public static final SocketField<Short, Int16Parser> returnDataCount = SocketField
            .of("$returnDataCount", Int16Parser.INSTANCE);

    /**
     * decode stores the parsed rows under this key, one DataBundle per row.
     */
    public static final DataKey<List<DataBundle>> tableData = DataKey.of("$tableData");

    /** The names the price board uses for the same fields. */
    public static final SocketField<Short, UInt8Parser> MARKET = protocolFlag;
    /**
     * These aliases are the same field instances as the lowercase names, not copies. They must
     * stay below the fields they name: static fields initialize in textual order, so an alias
     * declared earlier would capture null.
     */
    public static final SocketField<RequestType, SocketEnumParser<RequestType, Short>> REQUEST_TYPE = requestType;
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> FIELDS = fieldIdList;
    public static final SocketField<Integer, UInt16Parser> START = startPosition, SORT_FIELD = sortId, COUNT = requestCount;
    public static final SocketField<SortType, SocketEnumParser<SortType, Short>> SORT_TYPE = sortType;
    public static final SocketField<String[], ArrayParser<String>> CODES = requestData;
    public static final DataKey<List<DataBundle>> RESULT_LIST = tableData;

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
        // The converted code array is put into this clone rather than into the caller's bundle.
        DataBundle dataBundle1 = (DataBundle) dataBundle.clone();
        // 按请求类型转换代码
        RequestType t = dataBundle1.get(requestType);
        // The US realtime rewrite runs only with permission, and the request type chooses the
        // conversion. Market requests get alternate codes, watchlist requests get realtime
        // symbols, and industry-block requests get the block form; every other type passes through
        // unchanged.
        if (UsRealtimeSymbols.hasUsRealtimePermission()) {
            String[] requestDatas = dataBundle1.get(requestData);
            if (t == RequestType.T0_SHI_CHANG) {
                for (int i = 0; i < requestDatas.length; i++) {
                    requestDatas[i] = UsRealtimeSymbols.toAltCode(requestDatas[i]);
                }
            } else if (t == RequestType.T1_ZI_XUAN) {
                for (int i = 0; i < requestDatas.length; i++) {
                    requestDatas[i] = UsRealtimeSymbols.toRealtimeSymbol(requestDatas[i]);
                }
            } else if (t == RequestType.T8_HANGYE_BANKUAI_GE_GU) {
                for (int i = 0; i < requestDatas.length; i++) {
                    requestDatas[i] = UsRealtimeSymbols.addRtToUsBlock(requestDatas[i]);
                }
            }
            dataBundle1.put(requestData, requestDatas);
        }
        // HK grey conversion runs on every code, whatever the permission or type. It runs after
        // the US step, so it takes codes already rewritten above as its input. requestData must be
        // present, because a null array throws NullPointerException when its length is read.
        String[] requestDatas = dataBundle1.get(requestData);
        for (int i = 0; i < requestDatas.length; i++) {
            requestDatas[i] = HkGreySymbols.toHkGrey(requestDatas[i]);
        }
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The order of this list is the byte layout of the request; reordering it changes what the
        // server receives.
        CompositeParser parser = CompositeParser
                .of(protocolFlag, sortId, sortType, startPosition, requestCount,
                        fieldIdList, requestType, requestData);
        parser.write(dataBundle1, os);
        return os.toByteArray();
    }

    public DataBundle decode(SocketContext codec, byte[] bytes) {
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        // The header is read in this order: protocolFlag, field ids, total count, returned count.
        // The field ids read here become the row parser below.
        CompositeParser headerParser = CompositeParser.of(protocolFlag,
                fieldIdList, totalDataCount, returnDataCount);
        final DataBundle dataBundle = headerParser.read(is);
        // The row layout comes from the reply, not from the request. For example, if the header
        // lists CODE and then a price field and returnDataCount is 20, ListParser reads 20 rows,
        // each holding CODE followed by the price.
        CompositeParser fieldParsers = CompositeParser
                .of(dataBundle.get(fieldIdList));
        List<DataBundle> result = ListParser
                .of(dataBundle.get(returnDataCount).shortValue(), fieldParsers).read(is);
        // 还原返回数据中的代码
        for (DataBundle dt : result) {
            // A row holds only the columns in the field list, so CODE and market may be absent;
            // each is normalized only when present.
            String name = dt.get(P5501Request.CODE);
            if (name != null) {
                dt.put(P5501Request.CODE, SymbolNormalizer.toPlainSymbol(name));
            }
            Integer code = dt.get(P5501Request.market);
            if (code != null) {
                Integer normalizedCode = SymbolNormalizer.toPlainCode(code);
                dt.put(P5501Request.market, normalizedCode);
            }
            // Resolution runs after the normalization above, so it receives the plain code. When
            // resolveSymbol returns null, the row gets no resolvedSymbol entry.
            String sym = AccountSymbolResolver.resolveSymbol(dt.get(P5501Request.CODE));
            if(sym != null) {
                dt.put(P5501Request.resolvedSymbol, sym);
            }
        }
        // The header bundle is returned with the rows added, so callers read both the counts and
        // the rows from one object.
        dataBundle.put(tableData, result);
        return dataBundle;
    }
}
