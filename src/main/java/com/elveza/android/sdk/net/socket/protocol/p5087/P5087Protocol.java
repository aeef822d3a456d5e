/*
 * Describes the 5087 series request, in which encode, not the caller, puts a 16-bit series kind
 * into the request. The default constructor uses kind 0, and subclasses such as
 * P5087HgtGainProtocol pass their own kind through the protected constructor. The request then
 * carries the kind, a start time and the wanted column ids. The answer head holds the column list,
 * and rows are filed under SERIES_DATA with a 32-bit TIME column and a 64-bit VALUE column.
 */
package com.elveza.android.sdk.net.socket.protocol.p5087;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.SocketSession;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.FieldIdParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int64Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt16Parser;
import com.elveza.android.sdk.net.socket.protocol.FieldIdMapper;
import com.elveza.android.sdk.net.socket.protocol.QuoteTableCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.util.List;

/**
 * Connect gain and holding series (protocol 5087); its subclasses ask for one series each.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5087)
public class P5087Protocol extends QuoteTableCodec {

    /** Which series is asked for: 0 for this protocol, another number for each subclass. */
    private static final SocketField<Short, Int16Parser> SERIES_KIND = SocketField.of("$seriesKind", Int16Parser.INSTANCE);

    /**
     * Set once per instance; encode copies it into every request this instance builds.
     */
    private final short seriesKind;

    public P5087Protocol() {
        this(0);
    }

    /**
     * The int is cast to short, so values outside -32768 to 32767 wrap; for example, 65537 becomes
     * 1.
     */
    protected P5087Protocol(int seriesKind) {
        this.seriesKind = (short) seriesKind;
    }

    /**
     * Puts SERIES_KIND on the result of clone() rather than on request itself. Because put comes
     * last, this instance's kind replaces any value already in the bundle. A null request becomes
     * an empty bundle holding only the kind, and a request that is not a DataBundle fails with
     * ClassCastException.
     */
    @Override
    public Object encode(SocketSession session, Object request) {
        DataBundle body = request == null ? new DataBundle() : (DataBundle) ((DataBundle) request).clone();
        body.put(SERIES_KIND, seriesKind);
        return super.encode(session, body);
    }

    /** The ids of the columns a row can hold, as the column list sends them. */
    public static final FieldIdMapper COLUMN_IDS = new FieldIdMapper();

    public static final SocketField<Long, Int64Parser> START_TIME = SocketField.of("$START_TIME", Int64Parser.INSTANCE);
    /**
     * Static fields initialize in text order, so COLUMN_IDS is set before this parser receives it,
     * even though instance members sit between them.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> REQUEST_FIELDS = SocketField.of("$REQUEST_FIELDS", ArrayParser.of(FieldIdParser.of(COLUMN_IDS, Int16Parser.INSTANCE)).withLength(UInt16Parser.INSTANCE));
    public static final DataKey<List<DataBundle>> SERIES_DATA = DataKey.of("$SERIES_DATA");
    /**
     * Column ids are 1 for TIME and 2 for VALUE; asking for both sends a count of 2 and the ids 1
     * and 2.
     */
    public static final SocketField<Integer, Int32Parser> TIME = COLUMN_IDS.register((short) 1,
            SocketField.of("$TIME", Int32Parser.INSTANCE));
    public static final SocketField<Long, Int64Parser> VALUE = COLUMN_IDS.register((short) 2,
            SocketField.of("$VALUE", Int64Parser.INSTANCE));

    /**
     * SERIES_KIND is listed first, so the value encode adds is part of the request fields.
     */
    @Override
    protected SocketField<?, ?>[] requestFields() {
        return new SocketField<?, ?>[] {SERIES_KIND, START_TIME, REQUEST_FIELDS};
    }

    /**
     * Only the column list is named for the answer head.
     */
    @Override
    protected SocketField<?, ?>[] headFields() {
        return new SocketField<?, ?>[] {REQUEST_FIELDS};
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
