/*
 * Asks for a stock's Connect holding trend from a start index and reads dated values back on the
 * shared quote table layout. The request writes the code, the start index (signed 32 bits) and the
 * count (signed 16 bits) after the push type. The answer has no head fields and one list of fixed
 * rows.
 */
package com.elveza.android.sdk.net.socket.protocol.hsgttrend;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;
import com.elveza.android.sdk.net.socket.protocol.QuoteTableCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.util.List;

/**
 * Connect (northbound) holding trend of a stock: dated values from a start index.
 */
@Nature(serverType = Nature.ServerType.LINUX)
public class HsgtTrendProtocol extends QuoteTableCodec {

    public static final SocketField<String, StringParser> codeField = SocketField.of("$codeField", StringParser.INSTANCE);
    public static final SocketField<Integer, Int32Parser> startIndexField = SocketField.of("$startIndexField", Int32Parser.INSTANCE);
    /**
     * Left out, the count goes as 0; being signed 16 bits, it can hold at most 32767.
     */
    public static final SocketField<Short, Int16Parser> countField = SocketField.of("$countField", Int16Parser.INSTANCE);
    public static final DataKey<List<DataBundle>> listField = DataKey.of("$listField");
    public static final SocketField<Integer, Int32Parser> dateField = SocketField.of("$dateField", Int32Parser.INSTANCE);
    public static final SocketField<Integer, Int32Parser> valueField = SocketField.of("$valueField", Int32Parser.INSTANCE);

    @Override
    protected SocketField<?, ?>[] requestFields() {
        return new SocketField<?, ?>[] {codeField, startIndexField, countField};
    }

    @Override
    protected SocketField<?, ?>[] headFields() {
        return new SocketField<?, ?>[] {};
    }

    @Override
    protected SocketField<?, ?>[] rowFields() {
        // Each row is a date and a value, both signed 32 bits, so eight bytes per row.
        return new SocketField<?, ?>[] {dateField, valueField};
    }

    @Override
    protected DataKey<?>[] rowKeys() {
        // The rows go under listField as a List, since isArrayKey and isSingleRowKey keep their
        // defaults.
        return new DataKey<?>[] {listField};
    }
}
