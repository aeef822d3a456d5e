package com.elveza.android.sdk.net.socket.protocol.p5072;

import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.parser.primitive.Int16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int64Parser;
import com.elveza.android.sdk.net.socket.protocol.QuoteTableCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

/**
 * Daily quota, used amount and state of the four connect channels (protocol 5072).
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5072)
public class HSGTAmountRequest extends QuoteTableCodec {

    public static final SocketField<Integer, Int32Parser> requestFlag = SocketField.of("$requestFlag", Int32Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> shAmount = SocketField.of("$shAmount", Int64Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> shQuota = SocketField.of("$shQuota", Int64Parser.INSTANCE);
    public static final SocketField<Short, Int16Parser> shFlag = SocketField.of("$shFlag", Int16Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> ksAmount = SocketField.of("$ksAmount", Int64Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> ksQuota = SocketField.of("$ksQuota", Int64Parser.INSTANCE);
    public static final SocketField<Short, Int16Parser> ksFlag = SocketField.of("$ksFlag", Int16Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> szAmount = SocketField.of("$szAmount", Int64Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> szQuota = SocketField.of("$szQuota", Int64Parser.INSTANCE);
    public static final SocketField<Short, Int16Parser> szFlag = SocketField.of("$szFlag", Int16Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> kzAmount = SocketField.of("$kzAmount", Int64Parser.INSTANCE);
    public static final SocketField<Long, Int64Parser> kzQuota = SocketField.of("$kzQuota", Int64Parser.INSTANCE);
    public static final SocketField<Short, Int16Parser> kzFlag = SocketField.of("$kzFlag", Int16Parser.INSTANCE);

    @Override
    protected SocketField<?, ?>[] requestFields() {
        return new SocketField<?, ?>[] {requestFlag};
    }

    @Override
    protected SocketField<?, ?>[] headFields() {
        return new SocketField<?, ?>[] {shAmount, shQuota, shFlag, ksAmount, ksQuota, ksFlag, szAmount, szQuota, szFlag, kzAmount, kzQuota, kzFlag};
    }
}
