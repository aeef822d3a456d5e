/*
 * Sends the local increment id and stock count, and reads back a result flag, the server's
 * increment id and a counted list of changed stock rows. FLAG and ROW are hand-written parsers.
 * ROW reads and writes the eight columns of a StockTableItem in one fixed order and uses FLAG for
 * the operation column. The same FLAG instance is also the parser of RESULT_FLAG_KEY. decode
 * returns the bundle built by CompositeParser as it is, so callers find the rows as a List under
 * STOCK_LIST_KEY.
 */
package com.elveza.android.sdk.net.socket.protocol.p5506;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataCallback;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.SocketCodec;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.BaseParser;
import com.elveza.android.lib.net.socket.parser.CompositeParser;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt32Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt8Parser;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5506.dto.StockTableItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 码表同步 (5506): asks for the stock table rows changed after the local increment id. The answer
 * gives a result flag (0: rows follow, 1 or 2: the local table is to be rebuilt), the server's
 * increment id and the changed rows.
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5506)
public class StockTableProtocol extends SocketCodec {

    /** A flag sent as one unsigned byte and handed over with its value. */
    static final BaseParser<DataCallback<Short>> FLAG = new BaseParser<DataCallback<Short>>() {
        // Captures the byte in a final local and returns a lambda over it, so the callback yields
        // the same value on every call.
        @Override
        protected DataCallback<Short> read(InputStream in) throws Exception {
            final short value = UInt8Parser.INSTANCE.readFrom(in);
            return () -> value;
        }

        @Override
        protected void write(DataCallback<Short> value, OutputStream out) throws Exception {
            // A missing callback goes out as 0, the value the class comment gives for "rows
            // follow".
            UInt8Parser.INSTANCE.writeTo(value == null ? (short) 0 : value.toValue(), out);
        }
    };

    /** One row: operation, increment id, code, market, type, name, pinyin and the name without blanks. */
    static final BaseParser<StockTableItem> ROW = new BaseParser<StockTableItem>() {
        // The read order here must match the write order below field by field; reordering one side
        // alone misaligns every later column of the row.
        @Override
        protected StockTableItem read(InputStream in) throws Exception {
            StockTableItem item = new StockTableItem();
            // operation goes through FLAG, so it holds a DataCallback; call toValue() to get the
            // number.
            item.operation = FLAG.readFrom(in);
            // The increment id is read with UInt32Parser into a long field. Market and type below
            // are read with UInt16Parser into int fields.
            item.incrementId = UInt32Parser.INSTANCE.readFrom(in);
            item.code = StringParser.INSTANCE.readFrom(in);
            item.market = UInt16Parser.INSTANCE.readFrom(in);
            item.type = UInt16Parser.INSTANCE.readFrom(in);
            item.name = StringParser.INSTANCE.readFrom(in);
            item.pinyin = StringParser.INSTANCE.readFrom(in);
            item.noBlankName = StringParser.INSTANCE.readFrom(in);
            return item;
        }

        // Writes the same eight columns in the same order as read. A null operation is sent as 0
        // through FLAG.
        @Override
        protected void write(StockTableItem item, OutputStream out) throws Exception {
            FLAG.writeTo(item.operation, out);
            UInt32Parser.INSTANCE.writeTo(item.incrementId, out);
            StringParser.INSTANCE.writeTo(item.code, out);
            UInt16Parser.INSTANCE.writeTo(item.market, out);
            UInt16Parser.INSTANCE.writeTo(item.type, out);
            StringParser.INSTANCE.writeTo(item.name, out);
            StringParser.INSTANCE.writeTo(item.pinyin, out);
            StringParser.INSTANCE.writeTo(item.noBlankName, out);
        }
    };

    /** 增量 id: the local one in the request, the server's latest in the answer. */
    public static final SocketField<Long, UInt32Parser> INCREMENT_ID_KEY = SocketField.of("$incrementId", UInt32Parser.INSTANCE);
    /** 本地股票数 */
    public static final SocketField<Integer, Int32Parser> STOCK_COUNT_KEY = SocketField.of("$stockCount", Int32Parser.INSTANCE);
    /**
     * The result flag arrives wrapped in a DataCallback from FLAG; its toValue() gives the number
     * the class comment describes.
     */
    public static final SocketField<DataCallback<Short>, BaseParser<DataCallback<Short>>> RESULT_FLAG_KEY = SocketField.of("$resultFlag", FLAG);
    /**
     * The rows are preceded by a count read with UInt16Parser, and each row is laid out as ROW
     * reads it.
     */
    public static final SocketField<List<StockTableItem>, ListParser<StockTableItem>> STOCK_LIST_KEY = SocketField.of("$stockList",
            ListParser.of(ROW).withLength(UInt16Parser.INSTANCE));

    @Override
    public Object encode(SocketContext context, Object request) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The request is the increment id followed by the local stock count. INCREMENT_ID_KEY is
        // reused in the answer, where it comes second, after the result flag.
        CompositeParser.of(INCREMENT_ID_KEY, STOCK_COUNT_KEY).write((DataBundle) request, os);
        return os.toByteArray();
    }

    @Override
    public Object decode(SocketContext context, Object response) {
        // Reads the result flag, the server's increment id and the row list, in that order, from
        // the raw answer bytes.
        return CompositeParser.of(RESULT_FLAG_KEY, INCREMENT_ID_KEY, STOCK_LIST_KEY).read(new ByteArrayInputStream((byte[]) response));
    }
}
