package com.elveza.android.sdk.net.socket.protocol.p5033;

import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.SocketEnumParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;
import com.elveza.android.sdk.net.socket.protocol.p5033.dto.MaiMaiType;
import com.elveza.android.sdk.net.socket.protocol.p5033.dto.PropertyType;

/**
 * The fields of one futures deal record: the four sent on the wire (time, price, packed volume
 * and position change) and the three that
 * {@link com.elveza.android.sdk.net.socket.protocol.p5033.parser.PropertyParser} derives from them.
 */
public final class FuturesDealProtocol {

    public static final SocketField<Integer, Int32Parser> timeField = SocketField.of("$time", Int32Parser.INSTANCE);
    public static final SocketField<Integer, Int32Parser> priceField = SocketField.of("$price", Int32Parser.INSTANCE);
    /** The volume in the lower 30 bits and the side in the upper 2 bits. */
    public static final SocketField<Integer, Int32Parser> packedVolumeField = SocketField.of("$packedVolume", Int32Parser.INSTANCE);
    public static final SocketField<Integer, Int32Parser> positionChangeField = SocketField.of("$positionChange", Int32Parser.INSTANCE);

    public static final SocketField<Integer, Int32Parser> volumeField = SocketField.of("$volume", Int32Parser.INSTANCE);
    public static final SocketField<MaiMaiType, SocketEnumParser<MaiMaiType, Short>> maiMaiTypeField = SocketField.of("$maiMaiType",
            SocketEnumParser.of(MaiMaiType.class, Int16Parser.INSTANCE));
    public static final SocketField<PropertyType, SocketEnumParser<PropertyType, Short>> propertyTypeField = SocketField.of("$propertyType",
            SocketEnumParser.of(PropertyType.class, Int16Parser.INSTANCE));

    private FuturesDealProtocol() {
    }
}
