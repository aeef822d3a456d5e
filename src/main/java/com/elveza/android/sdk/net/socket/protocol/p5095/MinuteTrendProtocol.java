/*
 * Describes the minute trend of protocol 5095 for the one-day chart as field lists handed to the
 * shared quote table codec. The request carries a last time, a code and a column list. The answer
 * head repeats the code, adds a clean status and repeats the column list. Each column is a
 * SocketField registered in COLUMN_IDS under a 16-bit id, and REQUEST_FIELDS turns a list of such
 * fields into those ids and back. The same list therefore asks for columns and, returned by
 * columnList, names the columns an answer row holds.
 */
package com.elveza.android.sdk.net.socket.protocol.p5095;

import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.FieldIdParser;
import com.elveza.android.lib.net.socket.parser.SocketEnumParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int64Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt16Parser;
import com.elveza.android.sdk.net.socket.protocol.FieldIdMapper;
import com.elveza.android.sdk.net.socket.protocol.QuoteTableCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5095.dto.CleanStatus;

/**
 * Minute trend of a stock (protocol 5095) under the names the one-day chart uses.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5095)
public class MinuteTrendProtocol extends QuoteTableCodec {

    /** The ids of the columns a row can hold, as the column list sends them. */
    public static final FieldIdMapper COLUMN_IDS = new FieldIdMapper();

    /**
     * Sent only in the request. It is not registered in COLUMN_IDS, so no column id can name it
     * and it cannot appear in a column list.
     */
    public static final SocketField<Long, Int64Parser> LAST_TIME = SocketField.of("$LAST_TIME", Int64Parser.INSTANCE);
    /**
     * Id 1. It is sent in the request, read back in the answer head, and can also be asked for as
     * a column.
     */
    public static final SocketField<String, StringParser> CODE_WITH_MARKET = COLUMN_IDS.register((short) 1,
            SocketField.of("$CODE_WITH_MARKET", StringParser.INSTANCE));
    /**
     * The column list on the wire is an unsigned 16-bit count followed by one 16-bit id per
     * column, each id looked up in COLUMN_IDS. For example, asking for PRICE and VOLUME writes
     * count 2, then ids 4 and 6.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> REQUEST_FIELDS = SocketField.of("$REQUEST_FIELDS", ArrayParser.of(FieldIdParser.of(COLUMN_IDS, Int16Parser.INSTANCE)).withLength(UInt16Parser.INSTANCE));
    /**
     * Decoded through enumField into a CleanStatus constant; those constants carry the short 0 for
     * NO and 1 for YES.
     */
    public static final SocketField<CleanStatus, SocketEnumParser<CleanStatus, Short>> CLEAN_STATUS = COLUMN_IDS.register((short) 2,
            SocketField.of("$CLEAN_STATUS", enumField(CleanStatus.class)));
    /**
     * Ids 3 to 13 are the per-minute columns. The ids are the values sent on the wire, so
     * renumbering one changes which column a request names.
     */
    public static final SocketField<Integer, Int32Parser> TIME = COLUMN_IDS.register((short) 3,
            SocketField.of("$TIME", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PRICE = COLUMN_IDS.register((short) 4,
            SocketField.of("$PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> AVG_PRICE = COLUMN_IDS.register((short) 5,
            SocketField.of("$AVG_PRICE", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> VOLUME = COLUMN_IDS.register((short) 6,
            SocketField.of("$VOLUME", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> AMOUNT = COLUMN_IDS.register((short) 7,
            SocketField.of("$AMOUNT", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> NET_VALUE = COLUMN_IDS.register((short) 8,
            SocketField.of("$NET_VALUE", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> HOLDING = COLUMN_IDS.register((short) 9,
            SocketField.of("$HOLDING", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BUY_VOLUME = COLUMN_IDS.register((short) 10,
            SocketField.of("$BUY_VOLUME", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SELL_VOLUME = COLUMN_IDS.register((short) 11,
            SocketField.of("$SELL_VOLUME", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> RETAIL_FLOW = COLUMN_IDS.register((short) 12,
            SocketField.of("$RETAIL_FLOW", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> MAIN_FLOW = COLUMN_IDS.register((short) 13,
            SocketField.of("$MAIN_FLOW", Int64Parser.INSTANCE));

    /**
     * Request order is last time, code, then the column list.
     */
    @Override
    protected SocketField<?, ?>[] requestFields() {
        return new SocketField<?, ?>[] {LAST_TIME, CODE_WITH_MARKET, REQUEST_FIELDS};
    }

    /**
     * The answer head repeats the code and the column list around the clean status.
     */
    @Override
    protected SocketField<?, ?>[] headFields() {
        return new SocketField<?, ?>[] {CODE_WITH_MARKET, CLEAN_STATUS, REQUEST_FIELDS};
    }

    /**
     * Row columns are taken from the list held under REQUEST_FIELDS, so an answer can carry any
     * subset of ids 1 to 13.
     */
    @Override
    protected SocketField<SocketField<?, ?>[], ?> columnList() {
        return REQUEST_FIELDS;
    }
}
