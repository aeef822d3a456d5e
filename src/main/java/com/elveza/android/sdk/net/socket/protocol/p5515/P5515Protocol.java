/*
 * Writes a 5515 broker queue request of a code and a depth, and reads the reply into a DataBundle.
 * The reply is the code and the precision, then, for the buy side, a shown count and a
 * length-prefixed entry array, then the same pair for the sell side. BrokerQueue's getters cap
 * each shown count by its array length: a count of 10 with 8 entries shows 8.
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
import com.elveza.android.sdk.net.socket.parser.primitive.Int16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt8Parser;
import com.elveza.android.sdk.net.socket.protocol.brokerqueue.dto.BrokerQueueData;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 经纪队列 (5515): asks for the broker queue of a Hong Kong code to a depth. The answer gives the
 * price precision and, for the buy and then the sell side, the shown count and the entries, each
 * a queue number (non-zero where a price level starts) and a broker code.
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5515)
public class P5515Protocol extends SocketCodec {

    /** One entry: its queue number, then its broker code, both unsigned 16-bit. */
    static final BaseParser<BrokerQueueData.Item> ITEM = new BaseParser<BrokerQueueData.Item>() {
        // Reads the number and then the broker code, the order write emits them in. The first
        // value read is passed as the first constructor argument.
        @Override
        protected BrokerQueueData.Item read(InputStream in) throws Exception {
            int number = UInt16Parser.INSTANCE.readFrom(in);
            return new BrokerQueueData.Item(number, UInt16Parser.INSTANCE.readFrom(in));
        }

        // Each value is written as unsigned 16 bits, so both must fit 0 to 65535.
        @Override
        protected void write(BrokerQueueData.Item item, OutputStream out) throws Exception {
            UInt16Parser.INSTANCE.writeTo(item.number, out);
            UInt16Parser.INSTANCE.writeTo(item.brokerCode, out);
        }
    };

    public static final SocketField<String, StringParser> STOCK_CODE = SocketField.of("$stockCode", StringParser.INSTANCE);
    /** 请求档数 */
    public static final SocketField<Short, UInt8Parser> DEPTH = SocketField.of("$depth", UInt8Parser.INSTANCE);
    public static final SocketField<Short, Int16Parser> PRECISION = SocketField.of("$precision", Int16Parser.INSTANCE);
    /**
     * A count of its own ahead of the array. The array carries its own length prefix, and the two
     * values need not agree.
     */
    public static final SocketField<Integer, UInt16Parser> BUY_COUNT = SocketField.of("$buyCount", UInt16Parser.INSTANCE);
    /**
     * Read as a 16-bit entry count followed by that many ITEMs.
     */
    public static final SocketField<BrokerQueueData.Item[], ArrayParser<BrokerQueueData.Item>> BUY_PRICES = SocketField.of("$buyItems",
            ArrayParser.of(ITEM).withLength(UInt16Parser.INSTANCE));
    public static final SocketField<Integer, UInt16Parser> SELL_COUNT = SocketField.of("$sellCount", UInt16Parser.INSTANCE);
    public static final SocketField<BrokerQueueData.Item[], ArrayParser<BrokerQueueData.Item>> SELL_PRICES = SocketField.of("$sellItems",
            ArrayParser.of(ITEM).withLength(UInt16Parser.INSTANCE));

    /**
     * Only the code and DEPTH are written; DEPTH is one unsigned byte, so it ranges from 0 to 255.
     */
    @Override
    public Object encode(SocketContext context, Object request) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        CompositeParser.of(STOCK_CODE, DEPTH).write((DataBundle) request, os);
        return os.toByteArray();
    }

    /**
     * All six fields are read in this order into one bundle, each under the key declared above.
     */
    @Override
    public Object decode(SocketContext context, Object response) {
        return CompositeParser.of(STOCK_CODE, PRECISION, BUY_COUNT, BUY_PRICES, SELL_COUNT, SELL_PRICES)
                .read(new ByteArrayInputStream((byte[]) response));
    }
}
