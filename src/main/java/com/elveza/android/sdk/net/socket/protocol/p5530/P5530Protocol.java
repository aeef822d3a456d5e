/*
 * Encodes a warrant filter request and decodes the sorted page of warrants it answers. FIELD_CODES
 * is the registry for every column constant, so one constant can serve as a request parameter, a
 * header value or a row column, and its id doubles as the sort code sent in SORT_FIELD. encode
 * writes the push type, the underlying code, the sort, the paging and the filter items, and then
 * the asked columns. decode reads a header that ends with the column list, then reads each row
 * with exactly those columns. FILTER_ITEMS has its own parser because each item mixes two enum
 * bytes with a counted list of texts.
 */
package com.elveza.android.sdk.net.socket.protocol.p5530;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.SocketCodec;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.BaseParser;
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
import com.elveza.android.sdk.net.socket.protocol.p5530.dto.FilterCondition;
import com.elveza.android.sdk.net.socket.protocol.p5530.dto.FilterItem;
import com.elveza.android.sdk.net.socket.protocol.p5530.dto.FilterType;
import com.elveza.android.sdk.net.socket.protocol.p5530.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5530.dto.WarrantsType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 窝轮筛选 (5530): the warrants of an underlying code that pass the filter items, sorted and paged.
 * The answer gives the total count, the place of its first row, the price and amount digits and
 * one row of the asked columns per warrant under {@link #ROWS}.
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5530)
public class P5530Protocol extends SocketCodec implements CommonProtocolFields {

    /** The ids of the columns this protocol can ask for. */
    public static final FieldIdParser.Registry<Short> REGISTRY = new FieldIdParser.Registry<>();

    /** The column ids; a column's sort code is its id. */
    public static class FieldCodes extends FieldIdParser.Registry<Short> {

        /**
         * Returns the id the field was registered with, so a sort on price is sent in SORT_FIELD
         * as FIELD_CODES.getCode(PRICE), which is 16.
         */
        public Short getCode(SocketField<?, ?> field) {
            return getId(field);
        }
    }

    /**
     * Static fields initialize in text order, so FIELD_CODES has to stay above the register calls
     * that use it. If it were moved below them, it would still be null at those calls and class
     * initialization would fail.
     */
    public static final FieldCodes FIELD_CODES = new FieldCodes();

    /**
     * The filter items, preceded by their count: per item its filter type, its condition and its
     * contents as a counted list of texts.
     */
    public static final SocketField<List<FilterItem>, ListParser<FilterItem>> FILTER_ITEMS = SocketField.of("$filterItems",
            ListParser.of(new BaseParser<FilterItem>() {
                // Reads the layout that write produces: the filter type byte, the condition byte,
                // a count byte and that many strings. A BETWEEN bound on XING_SHI_JIA with two
                // texts reads as 5, 3, 2 and then the two strings.
                @Override
                protected FilterItem read(InputStream in) throws Exception {
                    // Each byte is mapped back to the enum constant whose toValue equals it, so 5
                    // gives XING_SHI_JIA and 3 gives BETWEEN.
                    FilterType type = SocketEnumParser.fromValue(FilterType.class, UInt8Parser.INSTANCE.readFrom(in));
                    FilterCondition condition = SocketEnumParser.fromValue(FilterCondition.class, UInt8Parser.INSTANCE.readFrom(in));
                    String[] contents = ArrayParser.of(StringParser.INSTANCE).withLength(UInt8Parser.INSTANCE).readFrom(in);
                    return new FilterItem(type, condition, contents);
                }

                // Type and condition must be non-null, since toValue is called on them. The
                // contents array and the whole item list are each prefixed by one unsigned byte of
                // count, so both lengths have to fit in that byte.
                @Override
                protected void write(FilterItem item, OutputStream out) throws Exception {
                    UInt8Parser.INSTANCE.writeTo(item.getFilterType().toValue(), out);
                    UInt8Parser.INSTANCE.writeTo(item.getCondition().toValue(), out);
                    ArrayParser.of(StringParser.INSTANCE).withLength(UInt8Parser.INSTANCE).writeTo(item.getContents(), out);
                }
            }).withLength(UInt8Parser.INSTANCE));

    /**
     * Column ids run from 1 to 31 without gaps across the constants below, and ROWS has none.
     * Every id has to fit in one unsigned byte, because COLUMN_FIELDS writes each id as one.
     */
    public static final SocketField<Long, Int64Parser> AMOUNT =
            FIELD_CODES.register((short) 1, SocketField.of("$amount", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> AMOUNT_DIGIT =
            FIELD_CODES.register((short) 2, SocketField.of("$amountdigit", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> CHANGE =
            FIELD_CODES.register((short) 3, SocketField.of("$change", Int32Parser.INSTANCE));
    /**
     * COUNT is written in the request right after START as the number of rows asked for, and it is
     * read in the answer header as the total number of matching warrants.
     */
    public static final SocketField<Integer, Int32Parser> COUNT =
            FIELD_CODES.register((short) 4, SocketField.of("$count", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> EARN_PER_HAND =
            FIELD_CODES.register((short) 5, SocketField.of("$earnperhand", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> EQUITY_PRICE =
            FIELD_CODES.register((short) 6, SocketField.of("$equityprice", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> EQUITY_RATIO =
            FIELD_CODES.register((short) 7, SocketField.of("$equityratio", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> EXPIRE_DATE =
            FIELD_CODES.register((short) 8, SocketField.of("$expiredate", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> FIRST_INDEX =
            FIELD_CODES.register((short) 9, SocketField.of("$firstindex", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> GEARING =
            FIELD_CODES.register((short) 10, SocketField.of("$gearing", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> HIGH =
            FIELD_CODES.register((short) 11, SocketField.of("$high", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> IMPLIED_VOLATILITY =
            FIELD_CODES.register((short) 12, SocketField.of("$impliedvolatility", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> INFLUENCE =
            FIELD_CODES.register((short) 13, SocketField.of("$influence", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> LOW =
            FIELD_CODES.register((short) 14, SocketField.of("$low", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PREMIUM =
            FIELD_CODES.register((short) 15, SocketField.of("$premium", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> PRICE =
            FIELD_CODES.register((short) 16, SocketField.of("$price", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> PRICE_DIGIT =
            FIELD_CODES.register((short) 17, SocketField.of("$pricedigit", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> RATE =
            FIELD_CODES.register((short) 18, SocketField.of("$rate", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> RATIO =
            FIELD_CODES.register((short) 19, SocketField.of("$ratio", Int32Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> ROW_PRICE_SCALE =
            FIELD_CODES.register((short) 20, SocketField.of("$rowpricescale", Int16Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> ROW_RATIO_SCALE =
            FIELD_CODES.register((short) 21, SocketField.of("$rowratioscale", Int16Parser.INSTANCE));
    public static final DataKey<List<DataBundle>> ROWS = DataKey.of("$rows");
    /**
     * Holds a column id from FIELD_CODES, sent as a signed 16-bit value; SORT_TYPE then says
     * whether that column sorts ascending (0) or descending (1).
     */
    public static final SocketField<Short, Int16Parser> SORT_FIELD =
            FIELD_CODES.register((short) 22, SocketField.of("$sort", Int16Parser.INSTANCE));
    public static final SocketField<SortType, SocketEnumParser<SortType, Short>> SORT_TYPE =
            FIELD_CODES.register((short) 23,
                    SocketField.of("$sorttype", SocketEnumParser.of(SortType.class, UInt8Parser.INSTANCE)));
    public static final SocketField<Integer, Int32Parser> START =
            FIELD_CODES.register((short) 24, SocketField.of("$start", Int32Parser.INSTANCE));
    public static final SocketField<String, StringParser> STOCK_CODE =
            FIELD_CODES.register((short) 25, SocketField.of("$stockcode", StringParser.INSTANCE));
    public static final SocketField<String, StringParser> STOCK_NAME =
            FIELD_CODES.register((short) 26, SocketField.of("$stockname", StringParser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> STREET_VOLUME =
            FIELD_CODES.register((short) 27, SocketField.of("$streetvolume", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> STRIKE_PRICE =
            FIELD_CODES.register((short) 28, SocketField.of("$strikeprice", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> TOTAL_VALUE =
            FIELD_CODES.register((short) 29, SocketField.of("$totalvalue", Int64Parser.INSTANCE));
    public static final SocketField<String, StringParser> UNDERLYING_CODE =
            FIELD_CODES.register((short) 30, SocketField.of("$underlyingcode", StringParser.INSTANCE));
    /**
     * Sent as one unsigned byte; inside a filter item, a warrant type travels as text instead,
     * through WarrantsType.toValueStr.
     */
    public static final SocketField<WarrantsType, SocketEnumParser<WarrantsType, Short>> WARRANTS_TYPE =
            FIELD_CODES.register((short) 31,
                    SocketField.of("$warrantstype", SocketEnumParser.of(WarrantsType.class, UInt8Parser.INSTANCE)));
    /**
     * One unsigned byte of count, then one unsigned byte per column id resolved through
     * FIELD_CODES. Asking for STOCK_CODE and PRICE writes 2, 25, 16, and decode reads the rows
     * using the answer's copy of this list.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> COLUMN_FIELDS =
            SocketField.of("$fields", ArrayParser.of(FieldIdParser.of(FIELD_CODES, UInt8Parser.INSTANCE))
                    .withLength(UInt8Parser.INSTANCE));

    @Override
    public Object encode(SocketContext context, Object request) {
        // A request that is not a DataBundle fails here with ClassCastException before anything is
        // written.
        return encode(context, (DataBundle) request);
    }

    @Override
    public Object decode(SocketContext context, Object response) {
        return decode(context, (byte[]) response);
    }

    /**
     * Takes each of the eight fields from the request bundle and writes them in the order shown,
     * with the push type leading and the column list last.
     */
    public byte[] encode(SocketContext context, DataBundle request) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The write order is the wire layout of the request.
        CompositeParser.of(PUSH_TYPE, UNDERLYING_CODE, SORT_FIELD, SORT_TYPE, START, COUNT, FILTER_ITEMS,
                COLUMN_FIELDS).write(request, os);
        return os.toByteArray();
    }

    public DataBundle decode(SocketContext context, byte[] bytes) {
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        // The header is read as count, first index, price and amount digits, the two row scales
        // and finally the column list. The list has to come last because the rows after it are
        // parsed from it.
        DataBundle response = CompositeParser.of(COUNT, FIRST_INDEX, PRICE_DIGIT, AMOUNT_DIGIT, ROW_PRICE_SCALE,
                ROW_RATIO_SCALE, COLUMN_FIELDS).read(is);
        // The rows follow the header, preceded by their count.
        List<DataBundle> rows = ListParser.of(CompositeParser.of(response.get(COLUMN_FIELDS)))
                .withLength(UInt16Parser.INSTANCE).read(is);
        // The row count is an unsigned 16-bit prefix, so one answer holds at most 65535 rows. Each
        // row bundle carries the asked columns in the listed order and is stored under ROWS next
        // to the header values.
        response.put(ROWS, rows);
        return response;
    }
}
