/*
 * Builds the sector-ranking request and reads its answer for protocol 5527. One registry,
 * IndustryRankSortMapper, gives each field an id. That id names a column inside the FIELDS list
 * and also serves as the sort id sent in SORT_COLUMN; the SortIds methods turn a field into that
 * id. Encode writes the request type, the sort settings, the page bounds, the asked columns and
 * the codes. Decode reads the total, the first index of the page and the column list, then reads
 * one row per block laid out by that column list.
 */
package com.elveza.android.sdk.net.socket.protocol.p5527;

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
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int64Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt8Parser;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5527.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5527.dto.SortType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 行业板块排行 (5527): the blocks of a market and type, sorted by a column and paged. The answer gives
 * the total count and one row of the asked columns per block under {@link #RESULT_LIST}.
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5527)
public class IndustryRankRequest extends SocketCodec implements CommonProtocolFields {

    /** The ids of the columns this protocol can ask for. */
    public static final FieldIdParser.Registry<Short> REGISTRY = new FieldIdParser.Registry<>();

    /** The column ids; a column's sort id is its id. */
    public static class SortIds extends FieldIdParser.Registry<Short> {

        /**
         * Returns the id that IndustryRankSortMapper registered for the field, which is the value
         * a caller puts into SORT_COLUMN. For TURNOVER that value is 31.
         */
        public Short getSortId(SocketField<?, ?> field) {
            return getId(field);
        }

        /**
         * Performs the same lookup as getSortId, so for any field it yields the same id.
         */
        public Short getSortCode(SocketField<?, ?> field) {
            return getId(field);
        }

        /**
         * Again the plain registry id of the field, identical to what getSortId and getSortCode
         * return.
         */
        public Short toSortId(SocketField<?, ?> field) {
            return getId(field);
        }
    }

    /**
     * Every field of this class except DATA_LIST and FIELDS registers here, so column ids and sort
     * ids share one numbering from 1 to 37. It is declared before the fields so it is not null
     * when they register.
     */
    public static final SortIds IndustryRankSortMapper = new SortIds();

    public static final SocketField<Short, Int16Parser> BLOCK_CHANGE_RATE =
            IndustryRankSortMapper.register((short) 1, SocketField.of("$blockchangerate", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> blockChangeRate =
            IndustryRankSortMapper.register((short) 2, SocketField.of("$blockchangerate", Int32Parser.INSTANCE));
    public static final SocketField<String, StringParser> BLOCK_CODE =
            IndustryRankSortMapper.register((short) 3, SocketField.of("$blockcode", StringParser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> CHANGE =
            IndustryRankSortMapper.register((short) 4, SocketField.of("$change", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> CHANGE_PERCENT =
            IndustryRankSortMapper.register((short) 5, SocketField.of("$changepercent", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> CHANGE_RATE =
            IndustryRankSortMapper.register((short) 6, SocketField.of("$changerate", Int32Parser.INSTANCE));
    public static final SocketField<String, StringParser> CODE =
            IndustryRankSortMapper.register((short) 7, SocketField.of("$code", StringParser.INSTANCE));
    /**
     * A code list: an unsigned 16-bit count followed by that many strings. It is the last item the
     * request writes.
     */
    public static final SocketField<String[], ArrayParser<String>> CODES =
            IndustryRankSortMapper.register((short) 8, SocketField.of("$codes", ArrayParser.of(StringParser.INSTANCE)
                    .withLength(UInt16Parser.INSTANCE)));
    public static final SocketField<Integer, Int32Parser> COUNT =
            IndustryRankSortMapper.register((short) 9, SocketField.of("$count", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> DISPLAY_DECIMAL =
            IndustryRankSortMapper.register((short) 10, SocketField.of("$displaydecimal", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> DOWN_COUNT =
            IndustryRankSortMapper.register((short) 11, SocketField.of("$downcount", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> DOWN_LIMIT =
            IndustryRankSortMapper.register((short) 12, SocketField.of("$downlimit", Int64Parser.INSTANCE));
    /**
     * Read as a 64-bit value in the answer, while the request sends its start position as the
     * 32-bit START_INDEX.
     */
    public static final SocketField<Long, Int64Parser> FIRST_INDEX =
            IndustryRankSortMapper.register((short) 13, SocketField.of("$firstindex", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> FIVE_PRICE_COUNT =
            IndustryRankSortMapper.register((short) 14, SocketField.of("$fivepricecount", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> INFLOW =
            IndustryRankSortMapper.register((short) 15, SocketField.of("$inflow", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> LEADER_CHANGE_RATE =
            IndustryRankSortMapper.register((short) 16, SocketField.of("$leaderchangerate", Int32Parser.INSTANCE));
    public static final SocketField<String, StringParser> LEADER_CODE =
            IndustryRankSortMapper.register((short) 17, SocketField.of("$leadercode", StringParser.INSTANCE));
    public static final SocketField<String, StringParser> LEADING_CODE =
            IndustryRankSortMapper.register((short) 18, SocketField.of("$leadingcode", StringParser.INSTANCE));
    public static final SocketField<String, StringParser> LINKED_CODE =
            IndustryRankSortMapper.register((short) 19, SocketField.of("$linkedcode", StringParser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> OUTFLOW =
            IndustryRankSortMapper.register((short) 20, SocketField.of("$outflow", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> PRICE =
            IndustryRankSortMapper.register((short) 21, SocketField.of("$price", Int64Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> PRICE_DECIMAL =
            IndustryRankSortMapper.register((short) 22, SocketField.of("$pricedecimal", Int16Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> RATE =
            IndustryRankSortMapper.register((short) 23, SocketField.of("$rate", Int32Parser.INSTANCE));
    /**
     * A data key with no id and no parser, so it cannot be asked for in FIELDS. Decode fills it
     * with the rows.
     */
    public static final DataKey<List<DataBundle>> DATA_LIST = DataKey.of("$resultlist");
    /**
     * Carries a sort id from getSortId as a signed 16-bit value, two bytes, whereas a column id
     * inside FIELDS takes one byte.
     */
    public static final SocketField<Short, Int16Parser> SORT_COLUMN =
            IndustryRankSortMapper.register((short) 24, SocketField.of("$sort", Int16Parser.INSTANCE));
    /**
     * One unsigned byte on the wire: ASC is sent as 0 and DESC as 1.
     */
    public static final SocketField<SortType, SocketEnumParser<SortType, Short>> SORT_TYPE =
            IndustryRankSortMapper.register((short) 25,
                    SocketField.of("$sorttype", SocketEnumParser.of(SortType.class, UInt8Parser.INSTANCE)));
    public static final SocketField<Integer, Int32Parser> START_INDEX =
            IndustryRankSortMapper.register((short) 26, SocketField.of("$startposition", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> TOTAL_COUNT =
            IndustryRankSortMapper.register((short) 27, SocketField.of("$totalcount", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> TOTAL_PRICE =
            IndustryRankSortMapper.register((short) 28, SocketField.of("$totalprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> TOTAL_VALUE =
            IndustryRankSortMapper.register((short) 29, SocketField.of("$totalvalue", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> TREND =
            IndustryRankSortMapper.register((short) 30, SocketField.of("$trend", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> TURNOVER =
            IndustryRankSortMapper.register((short) 31, SocketField.of("$turnover", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> TURNOVER_RATE =
            IndustryRankSortMapper.register((short) 32, SocketField.of("$turnoverrate", Int64Parser.INSTANCE));
    /**
     * One unsigned byte from RequestType.toValue. For example, MarketAndType is sent as 5 and
     * T12_UP_DOWN as 12.
     */
    public static final SocketField<RequestType, SocketEnumParser<RequestType, Short>> REQUEST_TYPE =
            IndustryRankSortMapper.register((short) 33,
                    SocketField.of("$type", SocketEnumParser.of(RequestType.class, UInt8Parser.INSTANCE)));
    public static final SocketField<Integer, Int32Parser> UP_COUNT =
            IndustryRankSortMapper.register((short) 34, SocketField.of("$upcount", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> UP_LIMIT =
            IndustryRankSortMapper.register((short) 35, SocketField.of("$uplimit", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> VOLUME =
            IndustryRankSortMapper.register((short) 36, SocketField.of("$volume", Int64Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> VOLUME_DECIMAL =
            IndustryRankSortMapper.register((short) 37, SocketField.of("$volumedecimal", Int16Parser.INSTANCE));
    /**
     * A one-byte count followed by one unsigned byte per id, resolved through
     * IndustryRankSortMapper. All 37 registered ids fit a byte, and the list can hold at most 255
     * entries.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> FIELDS =
            SocketField.of("$fields", ArrayParser.of(FieldIdParser.of(IndustryRankSortMapper, UInt8Parser.INSTANCE))
                    .withLength(UInt8Parser.INSTANCE));

    @Override
    public Object encode(SocketContext context, Object request) {
        // A request that is not a DataBundle fails here with a ClassCastException.
        return encode(context, (DataBundle) request);
    }

    @Override
    public Object decode(SocketContext context, Object response) {
        return decode(context, (byte[]) response);
    }

    /**
     * As an example, a page of 20 blocks starting at index 40, sorted downward by TURNOVER, sets
     * START_INDEX to 40, COUNT to 20, SORT_COLUMN to 31 and SORT_TYPE to DESC. The column list and
     * the codes then close the request.
     */
    public byte[] encode(SocketContext context, DataBundle request) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The write order is the wire layout of the request.
        CompositeParser.of(PUSH_TYPE, REQUEST_TYPE, SORT_COLUMN, SORT_TYPE, START_INDEX, COUNT,
                FIELDS, CODES).write(request, os);
        return os.toByteArray();
    }

    /**
     * The answer echoes none of the request type, sort settings or codes; only three values come
     * before the rows.
     */
    public DataBundle decode(SocketContext context, byte[] bytes) {
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        // the answer tells where its page starts (FIRST_INDEX), which the block lists read
        DataBundle response = CompositeParser.of(TOTAL_COUNT, FIRST_INDEX, FIELDS).read(is);
        // The rows follow the header, preceded by their count.
        List<DataBundle> rows = ListParser.of(CompositeParser.of(response.get(FIELDS)))
                .withLength(UInt16Parser.INSTANCE).read(is);
        // Each row was read with the columns of the FIELDS in the header, in their order. With
        // [BLOCK_CODE, PRICE], a row is a string followed by a 64-bit price. The unsigned 16-bit
        // count allows up to 65535 rows.
        response.put(DATA_LIST, rows);
        return response;
    }
}
