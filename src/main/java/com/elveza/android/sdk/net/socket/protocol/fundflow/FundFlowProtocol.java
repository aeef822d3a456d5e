/*
 * Asks for the fund flow columns of one stock and reads them back on the shared quote table
 * layout. The request sends the stock code and the column list. The answer repeats that list as
 * its only head field, and parse uses it as the layout of each row under dataList. Every column is
 * a signed 64-bit amount, so a row takes eight bytes per column asked.
 */
package com.elveza.android.sdk.net.socket.protocol.fundflow;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.FieldIdParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int64Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt16Parser;
import com.elveza.android.sdk.net.socket.protocol.FieldIdMapper;
import com.elveza.android.sdk.net.socket.protocol.QuoteTableCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.util.List;

/**
 * Fund flow of a Hong Kong stock: buy and sell amounts of super large, large, medium and small orders for the columns asked.
 */
@Nature(serverType = Nature.ServerType.WINDOWS)
public class FundFlowProtocol extends QuoteTableCodec {

    /** The ids of the columns a row can hold, as the column list sends them. */
    public static final FieldIdMapper COLUMN_IDS = new FieldIdMapper();

    public static final SocketField<String, StringParser> stockCode = SocketField.of("$stockCode", StringParser.INSTANCE);
    /**
     * This field shares its name with the requestFields() method below but is the column list.
     * Each entry goes out as its COLUMN_IDS id in 16 bits after an unsigned 16-bit count, so
     * {largeBuy, largeSell} is written as 2, 3, 4.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> requestFields = SocketField.of("$requestFields", ArrayParser.of(FieldIdParser.of(COLUMN_IDS, Int16Parser.INSTANCE)).withLength(UInt16Parser.INSTANCE));
    public static final DataKey<List<DataBundle>> dataList = DataKey.of("$dataList");
    /**
     * Ids 1 to 8 pair buy and sell per order size; changing one breaks turning the answer's ids
     * back into fields.
     */
    public static final SocketField<Long, Int64Parser> superLargeBuy = COLUMN_IDS.register((short) 1,
            SocketField.of("$superLargeBuy", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> superLargeSell = COLUMN_IDS.register((short) 2,
            SocketField.of("$superLargeSell", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> largeBuy = COLUMN_IDS.register((short) 3,
            SocketField.of("$largeBuy", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> largeSell = COLUMN_IDS.register((short) 4,
            SocketField.of("$largeSell", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> mediumBuy = COLUMN_IDS.register((short) 5,
            SocketField.of("$mediumBuy", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> mediumSell = COLUMN_IDS.register((short) 6,
            SocketField.of("$mediumSell", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> smallBuy = COLUMN_IDS.register((short) 7,
            SocketField.of("$smallBuy", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> smallSell = COLUMN_IDS.register((short) 8,
            SocketField.of("$smallSell", Int64Parser.INSTANCE));

    @Override
    protected SocketField<?, ?>[] requestFields() {
        // Left out, the stock code is sent as an empty string and the column list as count 0.
        return new SocketField<?, ?>[] {stockCode, requestFields};
    }

    @Override
    protected SocketField<?, ?>[] headFields() {
        // The repeated column list is the whole head, so it is read straight after the protocol
        // number and before the row count.
        return new SocketField<?, ?>[] {requestFields};
    }

    @Override
    protected SocketField<SocketField<?, ?>[], ?> columnList() {
        // Rows follow the answer's repeated list rather than rowFields, which stays empty here.
        return requestFields;
    }

    @Override
    protected DataKey<?>[] rowKeys() {
        // One row list, handed over as a List since isArrayKey and isSingleRowKey keep their
        // defaults.
        return new DataKey<?>[] {dataList};
    }
}
