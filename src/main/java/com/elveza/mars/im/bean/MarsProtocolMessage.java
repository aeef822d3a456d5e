/*
 * Builds and reads the byte frames exchanged with the server, where the first byte is a
 * compression flag and the rest is the payload. parse splits an incoming frame and decompresses
 * the payload when the flag is TYPE_COMPRESSED, and combine builds outgoing frames that are always
 * flagged TYPE_NORMAL. Tasks call combine when encoding a request and parse when a response
 * arrives.
 */
package com.elveza.mars.im.bean;

import com.elribex.android.util.CompressUtil;

/**
 * MarsProtocolMessage
 */
public class MarsProtocolMessage {

    private static final String TAG = MarsProtocolMessage.class.getSimpleName();

    /**
     * Set by parse from the protocol id the caller passes in, not read from the frame bytes.
     */
    private byte protocol;  // 协议 ID
    private byte compressed;    // 是否压缩
    private byte[] contentBytes;    // 内容

    // 压缩类型
    private static final byte TYPE_COMPRESSED = 0x01;
    private static final byte TYPE_NORMAL = 0x00;

    /**
     * 字节转为Protocol
     * @param protocol 协议 ID
     * @param content 首字节为压缩类型，其后为内容
     * @return 解析后的消息
     */
    public static MarsProtocolMessage parse(byte protocol, byte[] content) {

        MarsProtocolMessage object = new MarsProtocolMessage();
        object.protocol = protocol;
        // content must hold at least one byte, or this read throws. Any flag other than
        // TYPE_COMPRESSED is treated as uncompressed.
        object.compressed = content[0];
        // The flag byte is stripped. For example, content {0x00, 5, 6} gives contentBytes {5, 6}.
        byte[] temp = new byte[content.length - 1];
        System.arraycopy(content, 1, temp, 0, temp.length);
        if (object.compressed == TYPE_COMPRESSED) {
            object.contentBytes = CompressUtil.decompress(temp, 1024);
        } else {
            object.contentBytes = temp;
        }

        return object;
    }

    /**
     * 合并组装 protocol
     * @param data 内容
     * @param protocol 协议 ID
     * @return 组装后的字节
     */
    public static byte[] combine(byte[] data, byte protocol) {
        short len = 0;
        // Null and empty data both give a length of 1, which is the flag byte alone.
        if (data == null || data.length == 0) {
            len = 1;
        } else {
            len = (short) (data.length + 1);
        }
        return combine(data, protocol, len);
    }

    /**
     * 合并组装protocol
     * @param data 内容
     * @param protocol 协议 ID
     * @param len 总长度
     * @return 组装后的字节
     */
    private static byte[] combine(byte[] data, byte protocol, short len) {
        // A null array leaves a one-byte frame holding only the flag. For three data bytes the
        // frame is {0x00, d0, d1, d2}.
        byte[] temp = new byte[data == null ? 1 : data.length + 1];
        temp[0] = TYPE_NORMAL;

        // An empty array also gives a length of 1, so the copy is skipped for both null and empty
        // data.
        if(temp.length > 1) {
            System.arraycopy(data, 0, temp, 1, data.length);
        }

        return temp;
    }

    public byte getProtocol() {
        return protocol;
    }

    public void setProtocol(byte protocol) {
        this.protocol = protocol;
    }

    public byte getCompressed() {
        return compressed;
    }

    public void setCompressed(byte compressed) {
        this.compressed = compressed;
    }

    public byte[] getContentBytes() {
        return contentBytes;
    }

    public void setContentBytes(byte[] contentBytes) {
        this.contentBytes = contentBytes;
    }

}
