/*
 * Reads and writes the same 5515 bytes as P5515Protocol, but keeps each entry as a QueueItem. It
 * stores the sides under $buyQueue and $sellQueue instead of $buyItems and $sellItems, so a bundle
 * from one codec can't be read with the other's keys. The code and depth keys are shared with
 * P5515Protocol.
 */
package com.elveza.android.sdk.net.socket.protocol.p5515;

import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.net.socket.SocketCodec;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.BaseParser;
import com.elveza.android.lib.net.socket.parser.CompositeParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt8Parser;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5515.model.QueueItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 经纪队列 (5515) as the broker queue chart asks for it: the same wire layout as
 * {@link P5515Protocol}, with each side's entries handed over as {@link QueueItem}s.
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5515)
public class Protocol5515 extends SocketCodec {

    /** One entry: its queue number (the volume field), then its broker code. */
    static final BaseParser<QueueItem> ITEM = new BaseParser<QueueItem>() {
        // The first value on the wire goes into volume. QueueItem's constructor takes the broker
        // code first, so the second value read is passed first and the volume last.
        @Override
        protected QueueItem read(InputStream in) throws Exception {
            int volume = UInt16Parser.INSTANCE.readFrom(in);
            return new QueueItem(UInt16Parser.INSTANCE.readFrom(in), volume);
        }

        // Writes volume before brokerCode, which matches the read order.
        @Override
        protected void write(QueueItem item, OutputStream out) throws Exception {
            UInt16Parser.INSTANCE.writeTo(item.volume, out);
            UInt16Parser.INSTANCE.writeTo(item.brokerCode, out);
        }
    };

    public static final SocketField<String, StringParser> STOCK_CODE_KEY = SocketField.of("$stockCode", StringParser.INSTANCE);
    public static final SocketField<Short, UInt8Parser> COUNT_KEY = SocketField.of("$depth", UInt8Parser.INSTANCE);
    /**
     * Read here as unsigned 16 bits, where P5515Protocol reads the same two bytes as signed, so
     * values above 32767 come out differently.
     */
    static final SocketField<Integer, UInt16Parser> PRECISION = SocketField.of("$precision", UInt16Parser.INSTANCE);
    static final SocketField<Integer, UInt16Parser> BUY_COUNT = SocketField.of("$buyCount", UInt16Parser.INSTANCE);
    /**
     * A 16-bit entry count, then that many ITEMs.
     */
    public static final SocketField<QueueItem[], ArrayParser<QueueItem>> BUY_QUEUE_KEY = SocketField.of("$buyQueue",
            ArrayParser.of(ITEM).withLength(UInt16Parser.INSTANCE));
    static final SocketField<Integer, UInt16Parser> SELL_COUNT = SocketField.of("$sellCount", UInt16Parser.INSTANCE);
    public static final SocketField<QueueItem[], ArrayParser<QueueItem>> SELL_QUEUE_KEY = SocketField.of("$sellQueue",
            ArrayParser.of(ITEM).withLength(UInt16Parser.INSTANCE));

    /**
     * COUNT_KEY is written as one unsigned byte under $depth.
     */
    @Override
    public Object encode(SocketContext context, Object request) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        CompositeParser.of(STOCK_CODE_KEY, COUNT_KEY).write((DataBundle) request, os);
        return os.toByteArray();
    }

    /**
     * PRECISION, BUY_COUNT and SELL_COUNT are package-private, but they still land in the returned
     * bundle.
     */
    @Override
    public Object decode(SocketContext context, Object response) {
        return CompositeParser.of(STOCK_CODE_KEY, PRECISION, BUY_COUNT, BUY_QUEUE_KEY, SELL_COUNT, SELL_QUEUE_KEY)
                .read(new ByteArrayInputStream((byte[]) response));
    }
}
