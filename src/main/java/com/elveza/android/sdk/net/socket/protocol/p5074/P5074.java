/*
 * Describes the 5074 exchange for one stock. The request sends a code, a type, a period and a list
 * of wanted column ids, and the answer head carries back only that column list. Every column is a
 * 64-bit integer registered in COLUMN_IDS under ids 1 to 24, and RETURN_FIELDS reads and writes
 * its ids through that same map. RESULT_DATA, a key for one DataBundle rather than a list, is the
 * only row key and the only key reported as single. The overrides return fixed arrays, so all
 * state lives in static fields, which initialize in declaration order.
 */
package com.elveza.android.sdk.net.socket.protocol.p5074;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.FieldIdParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int64Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt16Parser;
import com.elveza.android.sdk.net.socket.protocol.FieldIdMapper;
import com.elveza.android.sdk.net.socket.protocol.QuoteTableCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

/**
 * Trade volume, money and count by order size of a stock for a period (protocol 5074).
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5074)
public class P5074 extends QuoteTableCodec {

    /** The ids of the columns a row can hold, as the column list sends them. */
    public static final FieldIdMapper COLUMN_IDS = new FieldIdMapper();

    /**
     * STOCK_CODE, REQUEST_TYPE and REQUEST_PERIOD are listed in requestFields but not in
     * headFields. The type and period are 32-bit ints, and this class sets no range for them.
     */
    public static final SocketField<String, StringParser> STOCK_CODE = SocketField.of("$STOCK_CODE", StringParser.INSTANCE);
    public static final SocketField<Integer, Int32Parser> REQUEST_TYPE = SocketField.of("$REQUEST_TYPE", Int32Parser.INSTANCE);
    public static final SocketField<Integer, Int32Parser> REQUEST_PERIOD = SocketField.of("$REQUEST_PERIOD", Int32Parser.INSTANCE);
    /**
     * The column list is a count handled by UInt16Parser, so it holds at most 65535 entries,
     * followed by one 16-bit id per column that COLUMN_IDS turns into its field. It must come
     * after COLUMN_IDS so the map exists when FieldIdParser.of receives it. For example, asking
     * for SMALL_SELL_VOLUME and BIG_BUY_VOLUME gives a count of 2 and the ids 1 and 7.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> RETURN_FIELDS = SocketField.of("$RETURN_FIELDS", ArrayParser.of(FieldIdParser.of(COLUMN_IDS, Int16Parser.INSTANCE)).withLength(UInt16Parser.INSTANCE));
    /**
     * This is the one row key of this answer. Its type is a single DataBundle, not a list, which
     * agrees with isSingleRowKey below.
     */
    public static final DataKey<DataBundle> RESULT_DATA = DataKey.of("$RESULT_DATA");
    /**
     * Ids follow a fixed pattern: 1 to 8 are volumes, 9 to 16 money and 17 to 24 counts. Each
     * block holds sell then buy, and each side holds small, middle, big and super. So with
     * zero-based indexes, id = 8 times block + 4 times side + size + 1. For example, BIG_BUY_MONEY
     * is 8 + 4 + 2 + 1 = 15. Each constant holds what register returns for its id.
     */
    public static final SocketField<Long, Int64Parser> SMALL_SELL_VOLUME = COLUMN_IDS.register((short) 1,
            SocketField.of("$SMALL_SELL_VOLUME", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> MIDDLE_SELL_VOLUME = COLUMN_IDS.register((short) 2,
            SocketField.of("$MIDDLE_SELL_VOLUME", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BIG_SELL_VOLUME = COLUMN_IDS.register((short) 3,
            SocketField.of("$BIG_SELL_VOLUME", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SUPER_SELL_VOLUME = COLUMN_IDS.register((short) 4,
            SocketField.of("$SUPER_SELL_VOLUME", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SMALL_BUY_VOLUME = COLUMN_IDS.register((short) 5,
            SocketField.of("$SMALL_BUY_VOLUME", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> MIDDLE_BUY_VOLUME = COLUMN_IDS.register((short) 6,
            SocketField.of("$MIDDLE_BUY_VOLUME", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BIG_BUY_VOLUME = COLUMN_IDS.register((short) 7,
            SocketField.of("$BIG_BUY_VOLUME", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SUPER_BUY_VOLUME = COLUMN_IDS.register((short) 8,
            SocketField.of("$SUPER_BUY_VOLUME", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SMALL_SELL_MONEY = COLUMN_IDS.register((short) 9,
            SocketField.of("$SMALL_SELL_MONEY", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> MIDDLE_SELL_MONEY = COLUMN_IDS.register((short) 10,
            SocketField.of("$MIDDLE_SELL_MONEY", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BIG_SELL_MONEY = COLUMN_IDS.register((short) 11,
            SocketField.of("$BIG_SELL_MONEY", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SUPER_SELL_MONEY = COLUMN_IDS.register((short) 12,
            SocketField.of("$SUPER_SELL_MONEY", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SMALL_BUY_MONEY = COLUMN_IDS.register((short) 13,
            SocketField.of("$SMALL_BUY_MONEY", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> MIDDLE_BUY_MONEY = COLUMN_IDS.register((short) 14,
            SocketField.of("$MIDDLE_BUY_MONEY", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BIG_BUY_MONEY = COLUMN_IDS.register((short) 15,
            SocketField.of("$BIG_BUY_MONEY", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SUPER_BUY_MONEY = COLUMN_IDS.register((short) 16,
            SocketField.of("$SUPER_BUY_MONEY", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SMALL_SELL_COUNT = COLUMN_IDS.register((short) 17,
            SocketField.of("$SMALL_SELL_COUNT", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> MIDDLE_SELL_COUNT = COLUMN_IDS.register((short) 18,
            SocketField.of("$MIDDLE_SELL_COUNT", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BIG_SELL_COUNT = COLUMN_IDS.register((short) 19,
            SocketField.of("$BIG_SELL_COUNT", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SUPER_SELL_COUNT = COLUMN_IDS.register((short) 20,
            SocketField.of("$SUPER_SELL_COUNT", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SMALL_BUY_COUNT = COLUMN_IDS.register((short) 21,
            SocketField.of("$SMALL_BUY_COUNT", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> MIDDLE_BUY_COUNT = COLUMN_IDS.register((short) 22,
            SocketField.of("$MIDDLE_BUY_COUNT", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> BIG_BUY_COUNT = COLUMN_IDS.register((short) 23,
            SocketField.of("$BIG_BUY_COUNT", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SUPER_BUY_COUNT = COLUMN_IDS.register((short) 24,
            SocketField.of("$SUPER_BUY_COUNT", Int64Parser.INSTANCE));

    /**
     * Lists the request fields, ending with the column list. A new array is built on each call, so
     * changing a returned array does not affect later calls.
     */
    @Override
    protected SocketField<?, ?>[] requestFields() {
        return new SocketField<?, ?>[] {STOCK_CODE, REQUEST_TYPE, REQUEST_PERIOD, RETURN_FIELDS};
    }

    /**
     * Only the column list is named for the answer head; the stock code, type and period are not.
     */
    @Override
    protected SocketField<?, ?>[] headFields() {
        return new SocketField<?, ?>[] {RETURN_FIELDS};
    }

    /**
     * Names RETURN_FIELDS as the column list. Because the same field is also in requestFields and
     * headFields, the ids asked for and the ids in the head go through one parser and the same
     * COLUMN_IDS map.
     */
    @Override
    protected SocketField<SocketField<?, ?>[], ?> columnList() {
        return RETURN_FIELDS;
    }

    /**
     * RESULT_DATA is the only row key.
     */
    @Override
    protected DataKey<?>[] rowKeys() {
        return new DataKey<?>[] {RESULT_DATA};
    }

    /**
     * Returns true only for RESULT_DATA, compared by reference, so only this static key instance
     * counts. Any other key, null included, gives false.
     */
    @Override
    protected boolean isSingleRowKey(DataKey<?> key) {
        return key == RESULT_DATA;
    }
}
