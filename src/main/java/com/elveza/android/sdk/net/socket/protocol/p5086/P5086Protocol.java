/*
 * Describes the 5086 quota series request. An interval type, a start time, a stock code and the
 * wanted column ids go out. The answer head carries the code and the column list, and rows are
 * filed as a list under SERIES_DATA. CODE is registered as column 1 and is also a plain request
 * and head field. DATE (32-bit) and QUOTA (64-bit) are columns 2 and 3.
 */
package com.elveza.android.sdk.net.socket.protocol.p5086;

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
import com.elveza.android.sdk.net.socket.protocol.p5086.dto.IntervalType;

import java.util.List;

/**
 * Connect quota series of a stock (protocol 5086).
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5086)
public class P5086Protocol extends QuoteTableCodec {

    /** The ids of the columns a row can hold, as the column list sends them. */
    public static final FieldIdMapper COLUMN_IDS = new FieldIdMapper();

    /**
     * Built from IntervalType, whose only value, MIN, sends the short 1.
     */
    public static final SocketField<IntervalType, SocketEnumParser<IntervalType, Short>> INTERVAL_TYPE = SocketField.of("$INTERVAL_TYPE", enumField(IntervalType.class));
    /**
     * A 64-bit start time, while DATE comes back as a 32-bit column.
     */
    public static final SocketField<Long, Int64Parser> START_TIME = SocketField.of("$START_TIME", Int64Parser.INSTANCE);
    /**
     * Registered as column 1 and also listed in requestFields and headFields.
     */
    public static final SocketField<String, StringParser> CODE = COLUMN_IDS.register((short) 1,
            SocketField.of("$CODE", StringParser.INSTANCE));
    /**
     * Declared after COLUMN_IDS so the map is set when FieldIdParser.of gets it. Asking for DATE
     * and QUOTA sends a count of 2, then the ids 2 and 3.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> REQUEST_FIELDS = SocketField.of("$REQUEST_FIELDS", ArrayParser.of(FieldIdParser.of(COLUMN_IDS, Int16Parser.INSTANCE)).withLength(UInt16Parser.INSTANCE));
    public static final DataKey<List<DataBundle>> SERIES_DATA = DataKey.of("$SERIES_DATA");
    public static final SocketField<Integer, Int32Parser> DATE = COLUMN_IDS.register((short) 2,
            SocketField.of("$DATE", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> QUOTA = COLUMN_IDS.register((short) 3,
            SocketField.of("$QUOTA", Int64Parser.INSTANCE));

    /**
     * Sends interval type, start time, code and column list, in that order.
     */
    @Override
    protected SocketField<?, ?>[] requestFields() {
        return new SocketField<?, ?>[] {INTERVAL_TYPE, START_TIME, CODE, REQUEST_FIELDS};
    }

    /**
     * The head carries the stock code next to the column list.
     */
    @Override
    protected SocketField<?, ?>[] headFields() {
        return new SocketField<?, ?>[] {CODE, REQUEST_FIELDS};
    }

    @Override
    protected SocketField<SocketField<?, ?>[], ?> columnList() {
        return REQUEST_FIELDS;
    }

    /**
     * SERIES_DATA holds the series points as a list of bundles.
     */
    @Override
    protected DataKey<?>[] rowKeys() {
        return new DataKey<?>[] {SERIES_DATA};
    }
}
