package com.elveza.android.sdk.net.socket.protocol.P5541.parser;

import com.elveza.android.lib.net.socket.parser.BaseParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.protocol.P5541.dto.Broker;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * One record of the broker name file: the broker number (unsigned 16 bits) and its name in 32
 * bytes of GBK text padded with zero bytes.
 */
public class BrokerParser extends BaseParser<Broker> {

    public static final BrokerParser INSTANCE = new BrokerParser();

    private static final StringParser NAME = StringParser.fixed(32, "GBK");

    @Override
    protected Broker read(InputStream in) throws Exception {
        int id = (int) readNumber(in, 2);
        return new Broker(id, NAME.readFrom(in));
    }

    @Override
    protected void write(Broker value, OutputStream out) throws Exception {
        writeNumber(out, value.id, 2);
        NAME.writeTo(value.name, out);
    }
}
