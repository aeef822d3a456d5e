/*
 * Encodes a protocol 5541 request as a request id and a 33-byte md5 field. Decodes the reply
 * header first: request id, language count and md5 flag. If either the flag or the count is zero,
 * only that header is returned. Otherwise it reads the md5, the raw size and the length-prefixed
 * content, decompresses the content and splits it into broker records whose size depends on the
 * language count. indexBrokers then maps those brokers by id.
 */
package com.elveza.android.sdk.net.socket.protocol.P5541;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataCompressor;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.BaseProtocol;
import com.elveza.android.lib.net.socket.SocketSession;
import com.elveza.android.lib.net.socket.field.ProtocolField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.BytesParser;
import com.elveza.android.lib.net.socket.parser.FieldsParser;
import com.elveza.android.sdk.net.socket.codec.primitive.ByteParser;
import com.elveza.android.sdk.net.socket.codec.primitive.IntParser;
import com.elveza.android.sdk.net.socket.codec.primitive.UIntParser;
import com.elveza.android.sdk.net.socket.codec.primitive.UShortParser;
import com.elveza.android.sdk.net.socket.protocol.P5541.dto.Broker;
import com.elveza.android.sdk.net.socket.protocol.P5541.parser.BrokerParser;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

@Nature(serverType = Nature.ServerType.WINDOWS, id = 5541)
public class FileTransferData extends BaseProtocol {

    /**
     * Carried as an unsigned short and returned as an Integer, so values up to 65535 are kept.
     */
    public static final ProtocolField<Integer, UShortParser> requestIdField = ProtocolField
            .of("$requestId", UShortParser.INSTANCE);

    /**
     * md5 签名
     */
    public static final ProtocolField<byte[], BytesParser> md5Field = ProtocolField
            .of("$md5", BytesParser.of(33));

    /**
     * The record size of each decompressed broker entry depends on this count.
     */
    public static final ProtocolField<Integer, UShortParser> languageNumField = ProtocolField
            .of("$languageNum", UShortParser.INSTANCE);

    /**
     * md5 签名标记
     */
    public static final ProtocolField<Byte, ByteParser> md5FlagField = ProtocolField
            .of("$md5Flag", ByteParser.INSTANCE);

    public static final ProtocolField<Integer, IntParser> fileRawSizeField = ProtocolField
            .of("$fileRawSize", IntParser.INSTANCE);

    public static final ProtocolField<Integer, IntParser> fileCompressSizeField = ProtocolField
            .of("$fileCompressSize", IntParser.INSTANCE);

    /**
     * A length prefix read as an unsigned int, followed by that many compressed bytes.
     */
    public static final ProtocolField<byte[], BytesParser> contentField = ProtocolField
            .of("$content", BytesParser.of(UIntParser.INSTANCE));

    /**
     * This is a bundle key, not a wire field; only the full decode path fills it.
     */
    public static final DataKey<Broker[]> brokersField = DataKey.of("$brokers");

    @Override
    public Object encode(SocketSession session, Object obj) {
        return serialize(session, (DataBundle) obj);
    }

    @Override
    public Object decode(SocketSession session, Object obj) {
        return deserialize(session, (byte[]) obj);
    }

    public byte[] serialize(SocketSession session, DataBundle bundle) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The request carries only the id and the md5. The reply layout read by deserialize is
        // different.
        FieldsParser.of(requestIdField, md5Field).write(bundle, os);
        return os.toByteArray();
    }

    public DataBundle deserialize(SocketSession session, byte[] bytes) {

        ByteArrayInputStream is = new ByteArrayInputStream(bytes);

        DataBundle bundle = FieldsParser.of(requestIdField, languageNumField, md5FlagField).read(is);

        byte signFlag = bundle.get(md5FlagField);
        int languageNum = bundle.get(languageNumField);

        // A zero flag or a zero language count ends decoding here. In that case the bundle has no
        // md5, content or brokers entries.
        if (signFlag == 0 || languageNum == 0) return bundle;

        DataBundle rawData = FieldsParser.of(md5Field, fileRawSizeField, contentField).read(is);

        // The md5, raw size and content are merged into the header bundle, so callers see every
        // decoded field together.
        bundle.putAll(rawData);

        // each record holds 32 bytes per language plus 2 bytes
        int recordSize = 32 * languageNum + 2;
        // For example, with languageNum 2 the record size is 66 bytes. A 660-byte decompressed
        // payload then yields 10 brokers.
        byte[] content = DataCompressor.decompress(rawData.get(contentField));


        // Integer division sets the broker count, so any trailing bytes shorter than one record
        // are never read.
        Broker[] brokers = ArrayParser.of(content.length / recordSize , BrokerParser.INSTANCE).read(new ByteArrayInputStream(content));

        bundle.put(brokersField, brokers);

        return bundle;

    }

    /**
     * Builds an id-keyed map. When an id repeats, HashMap.put keeps the later broker. An element
     * that throws, for example a null entry, is printed and skipped, and the loop goes on.
     */
    public static Map<Integer,Broker> indexBrokers(Broker[] array) {
        Map<Integer,Broker> map = new HashMap<>();
        for (int i = 0; i < array.length; i++) {
            try {
                map.put(array[i].id, array[i]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return map;
    }

}
