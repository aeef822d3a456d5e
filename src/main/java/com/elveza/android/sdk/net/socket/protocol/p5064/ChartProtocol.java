/*
 * Describes the 5064 chart depth to QuoteTableCodec. requestFields gives the code, an index, two
 * start/end ranges and the column list. headFields repeats the index and the ranges and adds the
 * sell and buy indexes. rowKeys names the sell and buy tables. COLUMN_IDS links ids 1 to 9 to
 * fields, and fieldIdList is built on it. The index and range fields are registered columns and
 * head fields at once, so one constant serves both roles.
 */
package com.elveza.android.sdk.net.socket.protocol.p5064;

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
 * Order book depth for the chart (protocol 5064): buy and sell rows of the asked index ranges.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5064)
public class ChartProtocol extends QuoteTableCodec {

    /** The ids of the columns a row can hold, as the column list sends them. */
    public static final FieldIdMapper COLUMN_IDS = new FieldIdMapper();

    /**
     * Apart from fieldIdList, codeField is the only request field left out of COLUMN_IDS, and it
     * is absent from headFields.
     */
    public static final SocketField<String, StringParser> codeField = SocketField.of("$codeField", StringParser.INSTANCE);
    /**
     * COLUMN_IDS, declared above, is already set when this first register call runs, because Java
     * initialises statics in textual order. Id 1 here is indexField, whereas BuySellProtocol gives
     * id 1 to buyTotalField.
     */
    public static final SocketField<Integer, Int32Parser> indexField = COLUMN_IDS.register((short) 1,
            SocketField.of("$indexField", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> firstRangeStartField = COLUMN_IDS.register((short) 2,
            SocketField.of("$firstRangeStartField", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> firstRangeEndField = COLUMN_IDS.register((short) 3,
            SocketField.of("$firstRangeEndField", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> secondRangeStartField = COLUMN_IDS.register((short) 4,
            SocketField.of("$secondRangeStartField", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> secondRangeEndField = COLUMN_IDS.register((short) 5,
            SocketField.of("$secondRangeEndField", Int32Parser.INSTANCE));
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> fieldIdList = SocketField.of("$fieldIdList", ArrayParser.of(FieldIdParser.of(COLUMN_IDS, Int16Parser.INSTANCE)).withLength(UInt16Parser.INSTANCE));
    /**
     * sellIndexField and buyIndexField, ids 6 and 7, are head-only. They follow the ranges in
     * headFields and never appear in requestFields.
     */
    public static final SocketField<Integer, Int32Parser> sellIndexField = COLUMN_IDS.register((short) 6,
            SocketField.of("$sellIndexField", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> buyIndexField = COLUMN_IDS.register((short) 7,
            SocketField.of("$buyIndexField", Int32Parser.INSTANCE));
    public static final DataKey<DataBundle[]> sellTableField = DataKey.of("$sellTableField");
    public static final DataKey<DataBundle[]> buyTableField = DataKey.of("$buyTableField");
    /**
     * This is a 64-bit Long, unlike BuySellProtocol's 32-bit priceField. priceField and
     * volumeField, ids 8 and 9, are in neither requestFields nor headFields, so COLUMN_IDS is
     * their only link to the codec.
     */
    public static final SocketField<Long, Int64Parser> priceField = COLUMN_IDS.register((short) 8,
            SocketField.of("$priceField", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> volumeField = COLUMN_IDS.register((short) 9,
            SocketField.of("$volumeField", Int64Parser.INSTANCE));

    @Override
    protected SocketField<?, ?>[] requestFields() {
        return new SocketField<?, ?>[] {codeField, indexField, firstRangeStartField, firstRangeEndField, secondRangeStartField, secondRangeEndField, fieldIdList};
    }

    @Override
    protected SocketField<?, ?>[] headFields() {
        return new SocketField<?, ?>[] {indexField, firstRangeStartField, firstRangeEndField, secondRangeStartField, secondRangeEndField, sellIndexField, buyIndexField, fieldIdList};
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
     * A reference comparison that is true for exactly the two keys rowKeys returns.
     */
    @Override
    protected boolean isArrayKey(DataKey<?> key) {
        return key == sellTableField || key == buyTableField;
    }
}
