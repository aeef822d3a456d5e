/*
 * Builds a request for protocol 5534 from a bundle holding a header, an option and a list of field
 * ids, and turns the reply into a bundle of the header, the returned field id list and a list of
 * rows. Field ids travel as shorts and are resolved through the shared registry, where ids 1 and 2
 * map to two unsigned-int fields. The reply parser reads the field id list first and then builds
 * the row parser from it, so each row holds exactly the columns the reply announced.
 */
package com.elveza.android.sdk.net.socket.protocol.P5534;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.BaseProtocol;
import com.elveza.android.lib.net.socket.SocketSession;
import com.elveza.android.lib.net.socket.field.ProtocolField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.FieldIdParser;
import com.elveza.android.lib.net.socket.parser.FieldsParser;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.sdk.net.socket.codec.primitive.ShortParser;
import com.elveza.android.sdk.net.socket.codec.primitive.UIntParser;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

@Nature(serverType = Nature.ServerType.WINDOWS, id = 5534)
public class StockSyncData extends BaseProtocol implements CommonProtocolFields {

    /**
     * Static and shared by every instance. A field can appear in a field id list only if it is
     * registered here under its short id.
     */
    public static final FieldIdParser.Registry<Short> keyBuilder = new FieldIdParser.Registry<>();

    public static final ProtocolField<Long, UIntParser> stockIncrementId = keyBuilder.register(
            (short)1, ProtocolField.of("$stockIncrementID", UIntParser.INSTANCE));
    public static final ProtocolField<Long, UIntParser> usedNameIncrementId = keyBuilder.register(
            (short)2, ProtocolField.of("$usedNameIncrementID", UIntParser.INSTANCE));

    /**
     * A short length prefix followed by that many short field ids, each resolved to its registered
     * ProtocolField.
     */
    public static final ProtocolField<ProtocolField<?, ?>[], ArrayParser<ProtocolField<?, ?>>> fieldIdList = ProtocolField.of(
            "$fieldIdList", ArrayParser.of(FieldIdParser
                    .of(keyBuilder, ShortParser.INSTANCE))
                    .withLength(ShortParser.INSTANCE));

    /**
     * This is a plain bundle key, not a wire field; only deserialize fills it.
     */
    public static final DataKey<List<DataBundle>> tableData = DataKey.of("$tableData");

    @Override
    public Object encode(SocketSession session, Object obj) {
        // Any object that is not a DataBundle fails here with a ClassCastException.
        return serialize(session, (DataBundle) obj);
    }

    @Override
    public Object decode(SocketSession session, Object obj) {
        return deserialize(session, (byte[]) obj);
    }

    public byte[] serialize(SocketSession session, DataBundle bundle) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        FieldsParser.of(requestHeader, requestOption, fieldIdList).write(bundle, os);
        return os.toByteArray();
    }

    public DataBundle deserialize(SocketSession session, byte[] bytes) {
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        // The reply layout has no option field, unlike the request written by serialize.
        DataBundle bundle = FieldsParser.of(requestHeader, fieldIdList).read(is);
        // each row is read with the fields listed in the returned field id list
        List<DataBundle> tables = ListParser.of(FieldsParser.of(bundle.get(fieldIdList)))
                    .withLength(ShortParser.INSTANCE).read(is);
        // The table rows are stored next to the header and field list, so callers read everything
        // from one bundle.
        bundle.put(tableData, tables);
        return bundle;
    }
}
