/*
 * Describes protocol 5106 for the shared quote table codec. The request carries code, version,
 * mode and language, and the answer head carries a decimal count. Each row holds a price and a
 * volume read under protocol 5511's item fields. Rows are kept as an array of bundles under
 * DATA_ITEMS, the one key that isArrayKey marks as an array.
 */
package com.elveza.android.sdk.net.socket.protocol.p5106;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;
import com.elveza.android.sdk.net.socket.protocol.QuoteTableCodec;
import com.elveza.android.sdk.net.socket.protocol.p5511.P5511Protocol;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

/**
 * Extra quote items of a stock for the quote board dialog (protocol 5106).
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5106)
public class P5106Protocol extends QuoteTableCodec {

    /**
     * The four request fields are sent in the order requestFields lists them, and none of them is
     * read back from the answer.
     */
    public static final SocketField<String, StringParser> STOCK_CODE = SocketField.of("$STOCK_CODE", StringParser.INSTANCE);
    public static final SocketField<Integer, Int32Parser> VERSION = SocketField.of("$VERSION", Int32Parser.INSTANCE);
    public static final SocketField<Integer, Int32Parser> MODE = SocketField.of("$MODE", Int32Parser.INSTANCE);
    public static final SocketField<String, StringParser> LANGUAGE = SocketField.of("$LANGUAGE", StringParser.INSTANCE);
    /** The decimals of the items' prices. */
    public static final SocketField<Short, Int16Parser> DECIMAL = SocketField.of("$DECIMAL", Int16Parser.INSTANCE);
    /**
     * Typed as DataBundle[] to match isArrayKey below, rather than the List used by the 5095 row
     * keys.
     */
    public static final DataKey<DataBundle[]> DATA_ITEMS = DataKey.of("$DATA_ITEMS");

    @Override
    protected SocketField<?, ?>[] requestFields() {
        return new SocketField<?, ?>[] {STOCK_CODE, VERSION, MODE, LANGUAGE};
    }

    @Override
    protected SocketField<?, ?>[] headFields() {
        return new SocketField<?, ?>[] {DECIMAL};
    }

    /** Each item's price and volume, which the pop-up reads under the 5511 item fields. */
    @Override
    protected SocketField<?, ?>[] rowFields() {
        return new SocketField<?, ?>[] {P5511Protocol.ITEM_PRICE, P5511Protocol.ITEM_VOLUME};
    }

    @Override
    protected DataKey<?>[] rowKeys() {
        return new DataKey<?>[] {DATA_ITEMS};
    }

    @Override
    protected boolean isArrayKey(DataKey<?> key) {
        // An identity comparison: only this exact key object is treated as an array key.
        return key == DATA_ITEMS;
    }
}
