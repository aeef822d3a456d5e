/*
 * Asks for the call auction time sections of a market and reads them back on the shared quote
 * table layout. The request writes TYPE (signed 32 bits) and MARKET after the push type, as 0 and
 * an empty string when left out. The answer has no head fields and one row list of fixed
 * START_TIME, END_TIME pairs.
 */
package com.elveza.android.sdk.net.socket.protocol.bidtime;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;
import com.elveza.android.sdk.net.socket.protocol.QuoteTableCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

/**
 * Call auction (bidding) time sections of a market: asks by market and type, answers the sections with their start and end times.
 */
@Nature(serverType = Nature.ServerType.LINUX)
public class BidTimeProtocol extends QuoteTableCodec {

    public static final SocketField<Integer, Int32Parser> TYPE = SocketField.of("$TYPE", Int32Parser.INSTANCE);
    public static final SocketField<String, StringParser> MARKET = SocketField.of("$MARKET", StringParser.INSTANCE);
    public static final DataKey<DataBundle[]> SECTIONS = DataKey.of("$SECTIONS");
    public static final SocketField<Integer, Int32Parser> START_TIME = SocketField.of("$START_TIME", Int32Parser.INSTANCE);
    public static final SocketField<Integer, Int32Parser> END_TIME = SocketField.of("$END_TIME", Int32Parser.INSTANCE);

    @Override
    protected SocketField<?, ?>[] requestFields() {
        return new SocketField<?, ?>[] {TYPE, MARKET};
    }

    @Override
    protected SocketField<?, ?>[] headFields() {
        return new SocketField<?, ?>[] {};
    }

    /**
     * With no column list, each row is exactly these two signed 32-bit values, eight bytes per
     * section.
     */
    @Override
    protected SocketField<?, ?>[] rowFields() {
        return new SocketField<?, ?>[] {START_TIME, END_TIME};
    }

    @Override
    protected DataKey<?>[] rowKeys() {
        return new DataKey<?>[] {SECTIONS};
    }

    /**
     * Makes parse hand SECTIONS over as a DataBundle array, matching the key's declared type; a
     * zero row count gives a zero-length array.
     */
    @Override
    protected boolean isArrayKey(DataKey<?> key) {
        return key == SECTIONS;
    }
}
