/*
 * Describes the same 5078 exchange with the paging fields START_TIMESTAMP, START_NO and COUNT in
 * place of a range. It has five columns, where NO takes id 2 and CODE moves to id 4. Requests send
 * message types, the RequestFlag, the start point, the count and the wanted column ids. The answer
 * head carries the column list, and rows come back under ITEMS as a list of bundles.
 */
package com.elveza.android.sdk.net.socket.protocol.p5078;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.FieldIdParser;
import com.elveza.android.lib.net.socket.parser.SocketEnumParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int64Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt16Parser;
import com.elveza.android.sdk.net.socket.protocol.FieldIdMapper;
import com.elveza.android.sdk.net.socket.protocol.QuoteTableCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5078.dto.RequestFlag;

import java.util.List;

/**
 * Abnormal price movement messages (protocol 5078) under the names the decision pages use.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5078)
public class P5078 extends QuoteTableCodec {

    /** The ids of the columns a row can hold, as the column list sends them. */
    public static final FieldIdMapper COLUMN_IDS = new FieldIdMapper();

    /**
     * A length handled by UInt16Parser, then one 16-bit entry per message type, so each type must
     * fit in a short.
     */
    public static final SocketField<Short[], ArrayParser<Short>> MSG_TYPES = SocketField.of("$MSG_TYPES", ArrayParser.of(Int16Parser.INSTANCE).withLength(UInt16Parser.INSTANCE));
    /**
     * RequestFlag sends COUNT as the short 0 and TIME as the short 1.
     */
    public static final SocketField<RequestFlag, SocketEnumParser<RequestFlag, Short>> REQUEST_FLAG = SocketField.of("$REQUEST_FLAG", enumField(RequestFlag.class));
    /**
     * Both start values are 64-bit, and requestFields lists both of them whichever flag is chosen.
     */
    public static final SocketField<Long, Int64Parser> START_TIMESTAMP = SocketField.of("$START_TIMESTAMP", Int64Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> START_NO = SocketField.of("$START_NO", Int64Parser.INSTANCE);
    /**
     * A signed 16-bit value, so the largest count that fits is 32767.
     */
    public static final SocketField<Short, Int16Parser> COUNT = SocketField.of("$COUNT", Int16Parser.INSTANCE);
    /**
     * Declared after COLUMN_IDS so FieldIdParser.of gets the initialized map. Each 16-bit id is
     * resolved through this class's map only.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> REQUEST_FIELDS = SocketField.of("$REQUEST_FIELDS", ArrayParser.of(FieldIdParser.of(COLUMN_IDS, Int16Parser.INSTANCE)).withLength(UInt16Parser.INSTANCE));
    public static final DataKey<List<DataBundle>> ITEMS = DataKey.of("$ITEMS");
    /**
     * Column ids 1 to 5: TIMESTAMP, NO and MSG_TYPE are 64-bit, while CODE and MSG_CONTENT are
     * strings. Asking for TIMESTAMP and CODE sends the ids 1 and 4.
     */
    public static final SocketField<Long, Int64Parser> TIMESTAMP = COLUMN_IDS.register((short) 1,
            SocketField.of("$TIMESTAMP", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> NO = COLUMN_IDS.register((short) 2,
            SocketField.of("$NO", Int64Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> MSG_TYPE = COLUMN_IDS.register((short) 3,
            SocketField.of("$MSG_TYPE", Int64Parser.INSTANCE));
    public static final SocketField<String, StringParser> CODE = COLUMN_IDS.register((short) 4,
            SocketField.of("$CODE", StringParser.INSTANCE));
    public static final SocketField<String, StringParser> MSG_CONTENT = COLUMN_IDS.register((short) 5,
            SocketField.of("$MSG_CONTENT", StringParser.INSTANCE));

    /**
     * Lists the six request fields, ending with the column list; a new array is built on each
     * call.
     */
    @Override
    protected SocketField<?, ?>[] requestFields() {
        return new SocketField<?, ?>[] {MSG_TYPES, REQUEST_FLAG, START_TIMESTAMP, START_NO, COUNT, REQUEST_FIELDS};
    }

    /**
     * Only the column list is named for the answer head.
     */
    @Override
    protected SocketField<?, ?>[] headFields() {
        return new SocketField<?, ?>[] {REQUEST_FIELDS};
    }

    /**
     * The same field is sent and read back, so both directions share COLUMN_IDS.
     */
    @Override
    protected SocketField<SocketField<?, ?>[], ?> columnList() {
        return REQUEST_FIELDS;
    }

    /**
     * ITEMS holds the message rows as a list of bundles.
     */
    @Override
    protected DataKey<?>[] rowKeys() {
        return new DataKey<?>[] {ITEMS};
    }
}
