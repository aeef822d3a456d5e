package com.elveza.android.sdk.net.socket.protocol.p5503.parser;

import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.BaseParser;
import com.elveza.android.lib.net.socket.parser.CompositeParser;
import com.elveza.android.sdk.net.socket.protocol.p5503.FuturesTradeCodec;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * One futures trade row of a 5503 answer: the returned columns, in their order, plus its line
 * number under {@link FuturesTradeCodec#position}. The answer's position is the line number of the
 * first row and each further row counts on from it; an unknown position (all bits set, -1 as an
 * int) stays unknown on every row.
 */
public class TradeRowParser extends BaseParser<DataBundle> {

    private static final long UNKNOWN = 0xFFFFFFFFL;

    private final Long firstLine;
    private final CompositeParser columns;
    private int rows;

    public TradeRowParser(Long firstLine, SocketField<?, ?>[] fields) {
        this.firstLine = firstLine == null ? UNKNOWN : firstLine;
        this.columns = CompositeParser.of(fields);
    }

    @Override
    protected DataBundle read(InputStream in) throws Exception {
        DataBundle row = columns.read(in);
        row.put(FuturesTradeCodec.position, firstLine == UNKNOWN ? UNKNOWN : firstLine + rows);
        rows++;
        return row;
    }

    @Override
    protected void write(DataBundle row, OutputStream out) throws Exception {
        columns.write(row, out);
    }
}
