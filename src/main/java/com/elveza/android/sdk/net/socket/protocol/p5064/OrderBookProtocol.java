/*
 * Describes the 5064 order book to QuoteTableCodec. requestFields gives the stock code, a sequence
 * value, a base and a count for each side, and the column list. headFields repeats those five
 * numbers, then adds the sell and buy count totals and the column list. rowKeys names the sell and
 * buy row tables. COLUMN_IDS links ids 1 to 10 to fields, and fieldIdList is built on it.
 */
package com.elveza.android.sdk.net.socket.protocol.p5064;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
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
import com.elveza.android.sdk.net.socket.protocol.p5064.dto.BigFlag;

/**
 * Order book with order counts (protocol 5064): buy and sell rows from their base positions.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5064)
public class OrderBookProtocol extends QuoteTableCodec {

    /** The ids of the columns a row can hold, as the column list sends them. */
    public static final FieldIdMapper COLUMN_IDS = new FieldIdMapper();

    /**
     * Apart from fieldIdList, stockCodeField is the only field outside COLUMN_IDS, and it appears
     * only in requestFields.
     */
    public static final SocketField<String, StringParser> stockCodeField = SocketField.of("$stockCodeField", StringParser.INSTANCE);
    /**
     * COLUMN_IDS must stay declared above this first register call, because Java initialises
     * statics in textual order and it would otherwise still be null. seqField through
     * buyCountField, ids 1 to 5, appear in requestFields and in headFields in the same order.
     */
    public static final SocketField<Integer, Int32Parser> seqField = COLUMN_IDS.register((short) 1,
            SocketField.of("$seqField", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> sellBaseField = COLUMN_IDS.register((short) 2,
            SocketField.of("$sellBaseField", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> sellCountField = COLUMN_IDS.register((short) 3,
            SocketField.of("$sellCountField", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> buyBaseField = COLUMN_IDS.register((short) 4,
            SocketField.of("$buyBaseField", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> buyCountField = COLUMN_IDS.register((short) 5,
            SocketField.of("$buyCountField", Int32Parser.INSTANCE));
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> fieldIdList = SocketField.of("$fieldIdList", ArrayParser.of(FieldIdParser.of(COLUMN_IDS, Int16Parser.INSTANCE)).withLength(UInt16Parser.INSTANCE));
    /**
     * Ids 6 and 7 are listed only in headFields, after the side counts and before fieldIdList.
     */
    public static final SocketField<Integer, Int32Parser> sellCountTotalField = COLUMN_IDS.register((short) 6,
            SocketField.of("$sellCountTotalField", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> buyCountTotalField = COLUMN_IDS.register((short) 7,
            SocketField.of("$buyCountTotalField", Int32Parser.INSTANCE));
    /**
     * These row keys are named sellRowsField and buyRowsField, unlike the sellTableField and
     * buyTableField of the other two 5064 classes, so code that reads rows must use this class's
     * constants.
     */
    public static final DataKey<DataBundle[]> sellRowsField = DataKey.of("$sellRowsField");
    public static final DataKey<DataBundle[]> buyRowsField = DataKey.of("$buyRowsField");
    /**
     * Price and volume are 64-bit Long, ids 8 and 9. Like bigFlagField, they are in neither
     * requestFields nor headFields.
     */
    public static final SocketField<Long, Int64Parser> priceField = COLUMN_IDS.register((short) 8,
            SocketField.of("$priceField", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> volumeField = COLUMN_IDS.register((short) 9,
            SocketField.of("$volumeField", Int64Parser.INSTANCE));
    /**
     * This is id 10 here, whereas BuySellProtocol registers its bigFlagField as id 6. Both use
     * enumField over BigFlag with Short codes 0 and 1.
     */
    public static final SocketField<BigFlag, SocketEnumParser<BigFlag, Short>> bigFlagField = COLUMN_IDS.register((short) 10,
            SocketField.of("$bigFlagField", enumField(BigFlag.class)));

    @Override
    protected SocketField<?, ?>[] requestFields() {
        return new SocketField<?, ?>[] {stockCodeField, seqField, sellBaseField, sellCountField, buyBaseField, buyCountField, fieldIdList};
    }

    @Override
    protected SocketField<?, ?>[] headFields() {
        return new SocketField<?, ?>[] {seqField, sellBaseField, sellCountField, buyBaseField, buyCountField, sellCountTotalField, buyCountTotalField, fieldIdList};
    }

    @Override
    protected SocketField<SocketField<?, ?>[], ?> columnList() {
        return fieldIdList;
    }

    @Override
    protected DataKey<?>[] rowKeys() {
        return new DataKey<?>[] {sellRowsField, buyRowsField};
    }

    /**
     * A reference comparison that is true only for the two keys rowKeys returns.
     */
    @Override
    protected boolean isArrayKey(DataKey<?> key) {
        return key == sellRowsField || key == buyRowsField;
    }
}
