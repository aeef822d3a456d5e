/*
 * Gives the answer of protocol 5095 the names the trade minute parser reads by aliasing
 * P5095Protocol's own field and key objects. Because they are the same instances, a value stored
 * under one name is stored under the other as well. The class adds no request fields. It reads a
 * head of filter id and stock code, followed by rows of a fixed seven-field layout kept under
 * DATA_LIST.
 */
package com.elveza.android.sdk.net.socket.protocol.p5095;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int64Parser;
import com.elveza.android.sdk.net.socket.protocol.QuoteTableCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.util.List;

/**
 * Minute trend answer (protocol 5095) under the names the trade minute parser uses: the columns
 * of {@link P5095Protocol}'s one column table.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5095)
public class Protocol5095 extends QuoteTableCodec {

    /** The request's FILTER_ID as the answer's head gives it back. */
    public static final SocketField<Integer, Int32Parser> REQ_ID = P5095Protocol.FILTER_ID;
    /** The request's STOCK_CODE as the answer's head gives it back. */
    public static final SocketField<String, StringParser> REQUEST_CODE = P5095Protocol.STOCK_CODE;
    /**
     * Each alias below is the P5095Protocol object itself, so its id and width follow any change
     * made there; PRICE, for example, stays 64-bit.
     */
    public static final DataKey<List<DataBundle>> DATA_LIST = P5095Protocol.SERIES_DATA;
    public static final SocketField<Integer, Int32Parser> TOTAL_COUNT = P5095Protocol.TOTAL_COUNT;
    public static final SocketField<Integer, Int32Parser> PRE_COUNT = P5095Protocol.PRE_COUNT;
    public static final SocketField<Integer, Int32Parser> TIME = P5095Protocol.TIME;
    public static final SocketField<Long, Int64Parser> PRICE = P5095Protocol.PRICE;
    public static final SocketField<Long, Int64Parser> VOLUME = P5095Protocol.VOLUME;
    public static final SocketField<Long, Int64Parser> AMOUNT = P5095Protocol.AMOUNT;
    public static final SocketField<Long, Int64Parser> COUNT = P5095Protocol.COUNT;

    /**
     * An empty array, so this class contributes no request fields of its own.
     */
    @Override
    protected SocketField<?, ?>[] requestFields() {
        return new SocketField<?, ?>[] {};
    }

    @Override
    protected SocketField<?, ?>[] headFields() {
        return new SocketField<?, ?>[] {REQ_ID, REQUEST_CODE};
    }

    /**
     * A fixed row layout given in place of a column list. TOTAL_COUNT and PRE_COUNT, which are
     * head fields in P5095Protocol, are read here as the first two row columns.
     */
    @Override
    protected SocketField<?, ?>[] rowFields() {
        return new SocketField<?, ?>[] {TOTAL_COUNT, PRE_COUNT, TIME, PRICE, VOLUME, AMOUNT, COUNT};
    }

    @Override
    protected DataKey<?>[] rowKeys() {
        return new DataKey<?>[] {DATA_LIST};
    }
}
