/*
 * Describes the 5064 buy/sell queue to QuoteTableCodec through its overrides. requestFields gives
 * what a request carries, headFields gives the buy and sell totals and the column list of the
 * answer, and rowKeys names the sell and buy tables that hold rows. COLUMN_IDS links ids 1 to 6 to
 * fields, and fieldIdList is built on it, so a column list picks the columns of each row. Every
 * field is a static constant, created in declaration order when the class initialises.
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
 * Order queue of the best bid and ask levels (protocol 5064), with the total volume on each side.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5064)
public class BuySellProtocol extends QuoteTableCodec {

    /** The ids of the columns a row can hold, as the column list sends them. */
    public static final FieldIdMapper COLUMN_IDS = new FieldIdMapper();

    /**
     * codeField through countField are not registered in COLUMN_IDS, so no column id names them,
     * and they appear only in requestFields.
     */
    public static final SocketField<String, StringParser> codeField = SocketField.of("$codeField", StringParser.INSTANCE);
    public static final SocketField<Integer, Int32Parser> offsetField = SocketField.of("$offsetField", Int32Parser.INSTANCE);
    public static final SocketField<Integer, Int32Parser> limitField = SocketField.of("$limitField", Int32Parser.INSTANCE);
    public static final SocketField<Integer, Int32Parser> typeField = SocketField.of("$typeField", Int32Parser.INSTANCE);
    public static final SocketField<Integer, Int32Parser> countField = SocketField.of("$countField", Int32Parser.INSTANCE);
    /**
     * Each element is a 16-bit id looked up through COLUMN_IDS, with a UInt16Parser length.
     * columnList returns this field, and it comes last in both requestFields and headFields.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> fieldIdList = SocketField.of("$fieldIdList", ArrayParser.of(FieldIdParser.of(COLUMN_IDS, Int16Parser.INSTANCE)).withLength(UInt16Parser.INSTANCE));
    /**
     * Java runs static initialisers in textual order, so COLUMN_IDS must stay declared above the
     * first register call or it would still be null here. Id 1 means buyTotalField only in this
     * class; ChartProtocol's own mapper gives id 1 to indexField.
     */
    public static final SocketField<Long, Int64Parser> buyTotalField = COLUMN_IDS.register((short) 1,
            SocketField.of("$buyTotalField", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> sellTotalField = COLUMN_IDS.register((short) 2,
            SocketField.of("$sellTotalField", Int64Parser.INSTANCE));
    public static final DataKey<DataBundle[]> sellTableField = DataKey.of("$sellTableField");
    public static final DataKey<DataBundle[]> buyTableField = DataKey.of("$buyTableField");
    /**
     * This is a 32-bit Integer here, while ChartProtocol and OrderBookProtocol register a 64-bit
     * Long priceField under id 8. The three price constants are not interchangeable.
     */
    public static final SocketField<Integer, Int32Parser> priceField = COLUMN_IDS.register((short) 3,
            SocketField.of("$priceField", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> volumeField = COLUMN_IDS.register((short) 4,
            SocketField.of("$volumeField", Int64Parser.INSTANCE));
    public static final SocketField<Short, Int16Parser> levelField = COLUMN_IDS.register((short) 5,
            SocketField.of("$levelField", Int16Parser.INSTANCE));
    /**
     * enumField is a static method inherited from QuoteTableCodec. The SocketEnumParser<BigFlag,
     * Short> type matches BigFlag's Short codes, NO 0 and YES 1.
     */
    public static final SocketField<BigFlag, SocketEnumParser<BigFlag, Short>> bigFlagField = COLUMN_IDS.register((short) 6,
            SocketField.of("$bigFlagField", enumField(BigFlag.class)));

    @Override
    protected SocketField<?, ?>[] requestFields() {
        return new SocketField<?, ?>[] {codeField, offsetField, limitField, typeField, countField, fieldIdList};
    }

    @Override
    protected SocketField<?, ?>[] headFields() {
        return new SocketField<?, ?>[] {buyTotalField, sellTotalField, fieldIdList};
    }

    @Override
    protected SocketField<SocketField<?, ?>[], ?> columnList() {
        return fieldIdList;
    }

    @Override
    protected DataKey<?>[] rowKeys() {
        return new DataKey<?>[] {sellTableField, buyTableField};
    }

    /**
     * Compares by reference, so only these two constants, the same two that rowKeys returns, count
     * as array keys.
     */
    @Override
    protected boolean isArrayKey(DataKey<?> key) {
        return key == sellTableField || key == buyTableField;
    }
}
