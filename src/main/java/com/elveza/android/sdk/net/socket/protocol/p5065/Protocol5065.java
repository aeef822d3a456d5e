/*
 * Lists six request fields and six answer-head fields of the 5065 permission exchange for
 * QuoteTableCodec. It registers no column ids and overrides neither columnList nor rowKeys. Every
 * enum field goes through SocketEnumParser with Int8Parser, matching the Byte codes of
 * RequestType, PermissionForRequest and LoginResult.
 */
package com.elveza.android.sdk.net.socket.protocol.p5065;

import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.SocketEnumParser;
import com.elveza.android.lib.net.socket.parser.StringParser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int32Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int64Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.Int8Parser;
import com.elveza.android.sdk.net.socket.protocol.QuoteTableCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5065.dto.LoginResult;
import com.elveza.android.sdk.net.socket.protocol.p5065.dto.PermissionForRequest;
import com.elveza.android.sdk.net.socket.protocol.p5065.dto.RequestType;

/**
 * Quote permission login (protocol 5065): asks the quote server for the user's permission level
 * with the session token, and answers the result with the Shanghai/Shenzhen and Hong Kong
 * levels granted. The server also pushes the answer unasked; {@code parse} reads such a push.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5065)
public class Protocol5065 extends QuoteTableCodec {

    /**
     * Uses the p5065 RequestType (QUERY 1, ACTIVATE 2) with Byte codes, not the Short-coded p5059
     * RequestType in this document.
     */
    public static final SocketField<RequestType, SocketEnumParser<RequestType, Byte>> REQUEST_TYPE = SocketField.of("$requestType",
            SocketEnumParser.of(RequestType.class, Int8Parser.INSTANCE));
    /**
     * A 64-bit Long listed in both requestFields and headFields, and first in the head.
     */
    public static final SocketField<Long, Int64Parser> REQUEST_ID = SocketField.of("$requestId", Int64Parser.INSTANCE);
    public static final SocketField<Byte, Int8Parser> FLAG = SocketField.of("$flag", Int8Parser.INSTANCE);
    public static final SocketField<PermissionForRequest, SocketEnumParser<PermissionForRequest, Byte>> PERMISSION_FOR_REQUEST = SocketField
            .of("$permissionForRequest", SocketEnumParser.of(PermissionForRequest.class, Int8Parser.INSTANCE));
    /**
     * PERMISSION_EXTRA is fifth in both lists; in the request only TOKEN follows it.
     */
    public static final SocketField<Integer, Int32Parser> PERMISSION_EXTRA = SocketField.of("$permissionExtra", Int32Parser.INSTANCE);
    public static final SocketField<String, StringParser> TOKEN = SocketField.of("$token", StringParser.INSTANCE);

    /**
     * LoginResult byte codes are SUCCESS 0, FAILURE 1 and TOKEN_INVALID 2; PARSE_ERROR is -1.
     */
    public static final SocketField<LoginResult, SocketEnumParser<LoginResult, Byte>> LOGIN_RESULT = SocketField.of("$loginResult",
            SocketEnumParser.of(LoginResult.class, Int8Parser.INSTANCE));
    /**
     * HS_PERMISSION and HK_PERMISSION reuse PermissionForRequest, so the granted levels use the
     * same codes as the asked one, from NONE 0 to LEVEL7 7; LEVEL3, for example, is 3.
     */
    public static final SocketField<PermissionForRequest, SocketEnumParser<PermissionForRequest, Byte>> HS_PERMISSION = SocketField
            .of("$hsPermission", SocketEnumParser.of(PermissionForRequest.class, Int8Parser.INSTANCE));
    public static final SocketField<PermissionForRequest, SocketEnumParser<PermissionForRequest, Byte>> HK_PERMISSION = SocketField
            .of("$hkPermission", SocketEnumParser.of(PermissionForRequest.class, Int8Parser.INSTANCE));
    /**
     * RESERVED is a 32-bit field that closes the head and appears in no request.
     */
    public static final SocketField<Integer, Int32Parser> RESERVED = SocketField.of("$reserved", Int32Parser.INSTANCE);

    @Override
    protected SocketField<?, ?>[] requestFields() {
        return new SocketField<?, ?>[] {REQUEST_TYPE, REQUEST_ID, FLAG, PERMISSION_FOR_REQUEST, PERMISSION_EXTRA, TOKEN};
    }

    @Override
    protected SocketField<?, ?>[] headFields() {
        return new SocketField<?, ?>[] {REQUEST_ID, LOGIN_RESULT, HS_PERMISSION, HK_PERMISSION, PERMISSION_EXTRA, RESERVED};
    }
}
