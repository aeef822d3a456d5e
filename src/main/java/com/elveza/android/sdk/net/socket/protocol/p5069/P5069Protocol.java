/*
 * Protocol 5069 asks for a stock's series of DDX, DDY and net money flow columns from a start time
 * at a chosen cycle. The request sends cycle, start time, code and a list of column ids; the
 * response head carries the code and a column list. columnList points the base codec at
 * REQUEST_FIELDS as that list, and rowKeys names SERIES_DATA as the key for the rows. COLUMN_IDS
 * ties each column field to its short id, and all registrations below run during class
 * initialisation, before any outside code can use this class.
 */
package com.elveza.android.sdk.net.socket.protocol.p5069;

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
import com.elveza.android.sdk.net.socket.protocol.p5069.dto.RequestCycle;

import java.util.List;

/**
 * DDX, DDY and net money flow series of a stock (protocol 5069) from a start time.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5069)
public class P5069Protocol extends QuoteTableCodec {

    /** The ids of the columns a row can hold, as the column list sends them. */
    public static final FieldIdMapper COLUMN_IDS = new FieldIdMapper();

    /**
     * The cycle is sent as the short code from RequestCycle.toValue; only the one-minute cycle is
     * defined.
     */
    public static final SocketField<RequestCycle, SocketEnumParser<RequestCycle, Short>> CYCLE = SocketField.of("$CYCLE", enumField(RequestCycle.class));
    public static final SocketField<Long, Int64Parser> START_TIME = SocketField.of("$START_TIME", Int64Parser.INSTANCE);
    /**
     * Registered with id 1 so it can appear in a column list, and also sent on its own in the
     * request and read back in the head.
     */
    public static final SocketField<String, StringParser> CODE = COLUMN_IDS.register((short) 1,
            SocketField.of("$CODE", StringParser.INSTANCE));
    /**
     * An unsigned 16-bit count followed by signed 16-bit ids, each turned into its field through
     * COLUMN_IDS. It is built from the COLUMN_IDS object itself, and ids 2 to 9 are registered
     * after this line but still within the same class initialisation.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> REQUEST_FIELDS = SocketField.of("$REQUEST_FIELDS", ArrayParser.of(FieldIdParser.of(COLUMN_IDS, Int16Parser.INSTANCE)).withLength(UInt16Parser.INSTANCE));
    /**
     * A plain data key, not a socket field, so it is never written to the request; it names where
     * the list of row bundles is kept.
     */
    public static final DataKey<List<DataBundle>> SERIES_DATA = DataKey.of("$SERIES_DATA");
    public static final SocketField<Integer, Int32Parser> TIME = COLUMN_IDS.register((short) 2,
            SocketField.of("$TIME", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> NET_SHARE = COLUMN_IDS.register((short) 3,
            SocketField.of("$NET_SHARE", Int64Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> DDX = COLUMN_IDS.register((short) 4,
            SocketField.of("$DDX", Int32Parser.INSTANCE));
    public static final SocketField<Integer, Int32Parser> DDY = COLUMN_IDS.register((short) 5,
            SocketField.of("$DDY", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SUPER_LARGE_NET = COLUMN_IDS.register((short) 6,
            SocketField.of("$SUPER_LARGE_NET", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> LARGE_NET = COLUMN_IDS.register((short) 7,
            SocketField.of("$LARGE_NET", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> MEDIUM_NET = COLUMN_IDS.register((short) 8,
            SocketField.of("$MEDIUM_NET", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> SMALL_NET = COLUMN_IDS.register((short) 9,
            SocketField.of("$SMALL_NET", Int64Parser.INSTANCE));

    @Override
    protected SocketField<?, ?>[] requestFields() {
        // The request ends with the column list, after cycle, start time and code, so the server
        // is told which registered columns to return.
        return new SocketField<?, ?>[] {CYCLE, START_TIME, CODE, REQUEST_FIELDS};
    }

    @Override
    protected SocketField<?, ?>[] headFields() {
        // The head carries only code and column list; start time and cycle are not echoed back.
        return new SocketField<?, ?>[] {CODE, REQUEST_FIELDS};
    }

    @Override
    protected SocketField<SocketField<?, ?>[], ?> columnList() {
        return REQUEST_FIELDS;
    }

    @Override
    protected DataKey<?>[] rowKeys() {
        return new DataKey<?>[] {SERIES_DATA};
    }
}
