/*
 * Encodes the used-name sync request as the local increment id (unsigned 32-bit) followed by the
 * local row count (signed 32-bit). It decodes the answer into one bundle holding the result flag,
 * the server's increment id and the list of changed rows. FLAG turns one unsigned byte into a
 * DataCallback that returns it, so both the result flag and each row's operation are read without
 * an enum. ROW reads and writes one UsedNameInfo field by field in a fixed order, and the row list
 * is preceded by a 16-bit unsigned count.
 */
package com.elveza.android.sdk.net.socket.protocol.p5533;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataCallback;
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
import com.elveza.android.sdk.net.socket.protocol.p5533.dto.UsedNameInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 曾用名同步 (5533): asks for the used name rows changed after the local increment id. The answer
 * gives a result flag (0: rows follow, 1 or 2: the local table is to be rebuilt), the server's
 * increment id and the changed rows.
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5533)
public class UsedNameSyncData extends SocketCodec {

    /** A flag sent as one unsigned byte and handed over with its value. */
    static final BaseParser<DataCallback<Short>> FLAG = new BaseParser<DataCallback<Short>>() {
        // Wraps the byte in a lambda that returns it, so a flag of 2 comes back as a DataCallback
        // whose toValue is 2, with no enum constant needed for each value.
        @Override
        protected DataCallback<Short> read(InputStream in) throws Exception {
            final short value = UInt8Parser.INSTANCE.readFrom(in);
            return () -> value;
        }

        @Override
        protected void write(DataCallback<Short> value, OutputStream out) throws Exception {
            // A null flag goes out as 0.
            UInt8Parser.INSTANCE.writeTo(value == null ? (short) 0 : value.toValue(), out);
        }
    };

    /**
     * One row: operation, increment id, primary id, code, market, name type, the used name, its
     * pinyin and the name without blanks.
     */
    static final BaseParser<UsedNameInfo> ROW = new BaseParser<UsedNameInfo>() {
        @Override
        protected UsedNameInfo read(InputStream in) throws Exception {
            // Fields are read in wire order; changing this order without changing write in the
            // same way would misread every field that follows.
            UsedNameInfo info = new UsedNameInfo();
            info.operation = FLAG.readFrom(in);
            info.incrementId = UInt32Parser.INSTANCE.readFrom(in);
            info.primaryId = UInt32Parser.INSTANCE.readFrom(in);
            info.code = StringParser.INSTANCE.readFrom(in);
            info.market = UInt16Parser.INSTANCE.readFrom(in);
            info.nameType = UInt8Parser.INSTANCE.readFrom(in);
            info.name = StringParser.INSTANCE.readFrom(in);
            // usedName is filled from name, so after reading both hold the same text; write sends
            // only name.
            info.usedName = info.name;
            info.pinyin = StringParser.INSTANCE.readFrom(in);
            info.noBlankName = StringParser.INSTANCE.readFrom(in);
            return info;
        }

        @Override
        protected void write(UsedNameInfo info, OutputStream out) throws Exception {
            FLAG.writeTo(info.operation, out);
            UInt32Parser.INSTANCE.writeTo(info.incrementId, out);
            UInt32Parser.INSTANCE.writeTo(info.primaryId, out);
            StringParser.INSTANCE.writeTo(info.code, out);
            UInt16Parser.INSTANCE.writeTo(info.market, out);
            // nameType is narrowed to short, the type UInt8Parser writes, so its value has to fit
            // in one unsigned byte.
            UInt8Parser.INSTANCE.writeTo((short) info.nameType, out);
            StringParser.INSTANCE.writeTo(info.name, out);
            StringParser.INSTANCE.writeTo(info.pinyin, out);
            StringParser.INSTANCE.writeTo(info.noBlankName, out);
        }
    };

    /** 增量 id: the local one in the request, the server's latest in the answer. */
    public static final SocketField<Long, UInt32Parser> incrementId = SocketField.of("$incrementId", UInt32Parser.INSTANCE);
    /** 本地曾用名条数 */
    public static final SocketField<Integer, Int32Parser> dataCount = SocketField.of("$dataCount", Int32Parser.INSTANCE);
    /**
     * The flag is read as a plain value: 0 means rows follow, and 1 or 2 mean the local table is
     * to be rebuilt.
     */
    public static final SocketField<DataCallback<Short>, BaseParser<DataCallback<Short>>> resultFlag = SocketField.of("$resultFlag", FLAG);
    public static final SocketField<List<UsedNameInfo>, ListParser<UsedNameInfo>> usedNameList = SocketField.of("$usedNameList",
            ListParser.of(ROW).withLength(UInt16Parser.INSTANCE));

    @Override
    public Object encode(SocketContext context, Object request) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Only the increment id and the local row count are taken from the request bundle, in that
        // order.
        CompositeParser.of(incrementId, dataCount).write((DataBundle) request, os);
        return os.toByteArray();
    }

    @Override
    public Object decode(SocketContext context, Object response) {
        // The list is read whatever the flag says, so every answer has to carry its 16-bit
        // unsigned row count, zero included, after the increment id.
        return CompositeParser.of(resultFlag, incrementId, usedNameList).read(new ByteArrayInputStream((byte[]) response));
    }
}
