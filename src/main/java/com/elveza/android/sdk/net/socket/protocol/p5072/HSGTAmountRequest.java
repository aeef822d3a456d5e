/*
 * Protocol 5072 is modelled here as a request carrying one 32-bit flag and a response head of four
 * channel groups, read in the order sh, ks, sz, kz. Each group is a 64-bit amount, a 64-bit quota
 * and a 16-bit state flag, so the head takes 4 × (8 + 8 + 2) = 72 bytes. The nested FlagParser
 * turns each state flag into a DataCallback whose toValue returns the short that was read, so
 * callers compare raw codes. P5072Request declares the same protocol id with a different head
 * layout, so the class chosen decides how a reply is read.
 */
package com.elveza.android.sdk.net.socket.protocol.p5072;

import com.elveza.android.data.DataCallback;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.BaseParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int64Parser;
import com.elveza.android.sdk.net.socket.protocol.QuoteTableCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Daily quota, used amount and state of the four connect channels (protocol 5072).
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5072)
public class HSGTAmountRequest extends QuoteTableCodec {

    /** A channel state flag: a signed 16-bit number, handed over as the value it stands for. */
    public static class FlagParser extends BaseParser<DataCallback<Short>> {

        /**
         * A single shared instance; the parser keeps no state of its own, so one instance serves
         * all four flag fields.
         */
        public static final FlagParser INSTANCE = new FlagParser();

        @Override
        protected DataCallback<Short> read(InputStream in) throws Exception {
            // The short is read first into a final local so the lambda below can capture it; every
            // toValue call then returns that same value.
            final short value = Int16Parser.INSTANCE.readFrom(in);
            return () -> value;
        }

        @Override
        protected void write(DataCallback<Short> value, OutputStream out) throws Exception {
            // A null value writes 0, so a missing flag still takes its two bytes and the fields
            // after it stay in place.
            Int16Parser.INSTANCE.writeTo(value == null ? (short) 0 : value.toValue(), out);
        }
    }

    public static final SocketField<Integer, Int32Parser> requestFlag = SocketField.of("$requestFlag", Int32Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> shAmount = SocketField.of("$shAmount", Int64Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> shQuota = SocketField.of("$shQuota", Int64Parser.INSTANCE);
    public static final SocketField<DataCallback<Short>, FlagParser> shFlag = SocketField.of("$shFlag", FlagParser.INSTANCE);
    public static final SocketField<Long, Int64Parser> ksAmount = SocketField.of("$ksAmount", Int64Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> ksQuota = SocketField.of("$ksQuota", Int64Parser.INSTANCE);
    public static final SocketField<DataCallback<Short>, FlagParser> ksFlag = SocketField.of("$ksFlag", FlagParser.INSTANCE);
    public static final SocketField<Long, Int64Parser> szAmount = SocketField.of("$szAmount", Int64Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> szQuota = SocketField.of("$szQuota", Int64Parser.INSTANCE);
    public static final SocketField<DataCallback<Short>, FlagParser> szFlag = SocketField.of("$szFlag", FlagParser.INSTANCE);
    public static final SocketField<Long, Int64Parser> kzAmount = SocketField.of("$kzAmount", Int64Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> kzQuota = SocketField.of("$kzQuota", Int64Parser.INSTANCE);
    public static final SocketField<DataCallback<Short>, FlagParser> kzFlag = SocketField.of("$kzFlag", FlagParser.INSTANCE);

    @Override
    protected SocketField<?, ?>[] requestFields() {
        // The request body is just this one 32-bit flag, sent as given.
        return new SocketField<?, ?>[] {requestFlag};
    }

    @Override
    protected SocketField<?, ?>[] headFields() {
        // Twelve fields, three per channel, each group in amount, quota, flag order.
        return new SocketField<?, ?>[] {shAmount, shQuota, shFlag, ksAmount, ksQuota, ksFlag, szAmount, szQuota, szFlag, kzAmount, kzQuota, kzFlag};
    }
}
