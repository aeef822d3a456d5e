/*
 * Builds and reads the US ETF list exchange on the shared quote table layout. After the push type,
 * a request carries the start position and count (signed 32 bits each), the filters, the sort
 * column number and direction, and the column list. The answer repeats the sort and column list
 * around the first index and default scales, then gives a row count and rows holding exactly the
 * listed columns. COLUMN_IDS ties each column field to the 16-bit id the column list carries, so
 * the ids, the value widths and the order of requestFields and headFields must all match the
 * server's layout.
 */
package com.elveza.android.sdk.net.socket.protocol.P5538;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.BaseParser;
import com.elveza.android.lib.net.socket.parser.FieldIdParser;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.SocketEnumParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int64Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt16Parser;
import com.elveza.android.sdk.net.socket.protocol.FieldIdMapper;
import com.elveza.android.sdk.net.socket.protocol.P5538.dto.FilterCondition;
import com.elveza.android.sdk.net.socket.protocol.P5538.dto.FilterType;
import com.elveza.android.sdk.net.socket.protocol.P5538.dto.Selector;
import com.elveza.android.sdk.net.socket.protocol.P5538.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.QuoteTableCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * US ETF list (protocol 5538): ETFs matching the asked filters, sorted by a column, one page of rows with the asked columns.
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5538)
public class P5538Request extends QuoteTableCodec {

    /** One filter: its type and condition as signed 16-bit numbers, then its values as a text list. */
    private static class SelectorParser extends BaseParser<Selector> {

        /**
         * Shared by read and write: a count as unsigned 16 bits, then that many strings, so one
         * filter can carry at most 65535 values.
         */
        private static final ArrayParser<String> VALUES = ArrayParser.of(StringParser.INSTANCE).withLength(UInt16Parser.INSTANCE);

        @Override
        protected Selector read(InputStream in) throws Exception {
            // Type then condition, in that order on the wire; each signed 16-bit number is turned
            // into its enum constant by value.
            FilterType type = SocketEnumParser.fromValue(FilterType.class, Int16Parser.INSTANCE.readFrom(in));
            FilterCondition condition = SocketEnumParser.fromValue(FilterCondition.class, Int16Parser.INSTANCE.readFrom(in));
            return new Selector(type, condition, VALUES.readFrom(in));
        }

        @Override
        protected void write(Selector value, OutputStream out) throws Exception {
            Int16Parser.INSTANCE.writeTo(value.getFilterType().toValue(), out);
            Int16Parser.INSTANCE.writeTo(value.getFilterCondition().toValue(), out);
            // Null values go out as an empty array, a zero count with no strings after it, so a
            // filter with no values takes six bytes: 2 for the type, 2 for the condition and 2 for
            // the count.
            VALUES.writeTo(value.getFilterContent() == null ? new String[0] : value.getFilterContent(), out);
        }
    }

    /** The ids of the columns a row can hold, as the column list sends them. */
    public static final FieldIdMapper COLUMN_IDS = new FieldIdMapper();

    /**
     * Left out of the request, START_POSITION and COUNT are each written as 0 by the codec's zero
     * fill.
     */
    public static final SocketField<Integer, Int32Parser> START_POSITION = SocketField.of("$START_POSITION", Int32Parser.INSTANCE);
    public static final SocketField<Integer, Int32Parser> COUNT = SocketField.of("$COUNT", Int32Parser.INSTANCE);
    /** The filters: a count (unsigned 16 bits), then per filter its type, condition and values. */
    public static final SocketField<List<Selector>, ListParser<Selector>> FILTERS = SocketField.of("$FILTERS",
            ListParser.of(new SelectorParser()).withLength(UInt16Parser.INSTANCE));
    /**
     * Registered as column id 1, so a column list can name it as well; in the request and head it
     * is a bare signed 16-bit number.
     */
    public static final SocketField<Short, Int16Parser> SORT_FIELD = COLUMN_IDS.register((short) 1,
            SocketField.of("$SORT_FIELD", Int16Parser.INSTANCE));
    /**
     * Written through enumField, so a request without a sort direction sends 0.
     */
    public static final SocketField<SortType, SocketEnumParser<SortType, Short>> SORT_TYPE = COLUMN_IDS.register((short) 2,
            SocketField.of("$SORT_TYPE", enumField(SortType.class)));
    /**
     * Each entry is written as its COLUMN_IDS id in 16 bits after an unsigned 16-bit count, so
     * {NAME, CODE, NEW_PRICE} goes out as 3, 6, 7, 10, and each answer row then holds a string, a
     * string and a 64-bit number in that order. Left out, it goes as count 0; an empty list in the
     * answer gives rows with no columns.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> FIELDS = SocketField.of("$FIELDS", ArrayParser.of(FieldIdParser.of(COLUMN_IDS, Int16Parser.INSTANCE)).withLength(UInt16Parser.INSTANCE));
    /**
     * The default scales are read from the head; as column ids 3 and 4 they can also be asked for
     * per row.
     */
    public static final SocketField<Short, Int16Parser> DEFAULT_PRICE_SCALE = COLUMN_IDS.register((short) 3,
            SocketField.of("$DEFAULT_PRICE_SCALE", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> DEFAULT_VOLUME_SCALE = COLUMN_IDS.register((short) 4,
            SocketField.of("$DEFAULT_VOLUME_SCALE", Int16Parser.INSTANCE));
    /**
     * Filled by parse, never written in a request; the rows are read only after the whole head,
     * because their columns come from FIELDS.
     */
    public static final DataKey<List<DataBundle>> ROWS = DataKey.of("$ROWS");
    /**
     * Ids 5 to 15 below are what the column list carries. Changing one breaks the mapping of
     * answer ids back to fields, and each field's width must match what the server sends, or every
     * later column in the row is misread.
     */
    public static final SocketField<Integer, Int32Parser> CHANGE_RATE = COLUMN_IDS.register((short) 5,
            SocketField.of("$CHANGE_RATE", Int32Parser.INSTANCE));
    public static final SocketField<String, StringParser> NAME = COLUMN_IDS.register((short) 6,
            SocketField.of("$NAME", StringParser.INSTANCE));
    public static final SocketField<String, StringParser> CODE = COLUMN_IDS.register((short) 7,
            SocketField.of("$CODE", StringParser.INSTANCE));
    public static final SocketField<Short, Int16Parser> PRICE_SCALE = COLUMN_IDS.register((short) 8,
            SocketField.of("$PRICE_SCALE", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> VOLUME_SCALE = COLUMN_IDS.register((short) 9,
            SocketField.of("$VOLUME_SCALE", Int16Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> NEW_PRICE = COLUMN_IDS.register((short) 10,
            SocketField.of("$NEW_PRICE", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> CHANGE = COLUMN_IDS.register((short) 11,
            SocketField.of("$CHANGE", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> HIGH = COLUMN_IDS.register((short) 12,
            SocketField.of("$HIGH", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> LOW = COLUMN_IDS.register((short) 13,
            SocketField.of("$LOW", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> PREV_CLOSE = COLUMN_IDS.register((short) 14,
            SocketField.of("$PREV_CLOSE", Int64Parser.INSTANCE));
    /**
     * Besides being column 15, FIRST_INDEX is a head field, read between the sort direction and
     * the default scales.
     */
    public static final SocketField<Integer, Int32Parser> FIRST_INDEX = COLUMN_IDS.register((short) 15,
            SocketField.of("$FIRST_INDEX", Int32Parser.INSTANCE));
    /** The sort field numbers of the columns. */
    /** The sort field numbers of the columns. */
    /** The column a list is sorted by until the user picks another. */
    public static final SocketField<?, ?> defaultField = CHANGE_RATE;

    /**
     * Wire order of the request after protocol number and push type; moving one field shifts every
     * field after it.
     */
    @Override
    protected SocketField<?, ?>[] requestFields() {
        return new SocketField<?, ?>[] {START_POSITION, COUNT, FILTERS, SORT_FIELD, SORT_TYPE, FIELDS};
    }

    @Override
    protected SocketField<?, ?>[] headFields() {
        // FIELDS must stay in the head: parse reads it before the rows and uses its value as the
        // row layout.
        return new SocketField<?, ?>[] {SORT_FIELD, SORT_TYPE, FIRST_INDEX, DEFAULT_PRICE_SCALE, DEFAULT_VOLUME_SCALE, FIELDS};
    }

    /**
     * Returning FIELDS makes rows follow the answer's column list rather than rowFields, which
     * stays empty here.
     */
    @Override
    protected SocketField<SocketField<?, ?>[], ?> columnList() {
        return FIELDS;
    }

    /**
     * One row list, read as a count plus rows; neither isArrayKey nor isSingleRowKey is
     * overridden, so ROWS holds a List.
     */
    @Override
    protected DataKey<?>[] rowKeys() {
        return new DataKey<?>[] {ROWS};
    }
}
