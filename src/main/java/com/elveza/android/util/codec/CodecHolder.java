package com.elveza.android.util.codec;

import com.elveza.android.util.codec.base64.Base64Codec;
import com.elveza.android.util.codec.base64.Base64Util;
import com.elveza.android.util.crypto.Md5Util;

/**
 * Shared byte codecs of the trade screens: Base64 for encrypted or device values that the server
 * reads back, MD5 hex where only a stable digest is sent.
 */
public final class CodecHolder {

    /** Base64 text. */
    public static final BytesToText base64 = Base64Util::encode;
    /** Base64 text. */
    public static final BytesToText encoder = Base64Util::encode;
    /** MD5 digest as lower-case hex. */
    public static final BytesToText digest = Md5Util::md5;

    private CodecHolder() {
    }

    /**
     * Turns bytes into text.
     */
    public interface BytesToText {
        String encode(byte[] data);
    }

    public static final class ByteEncoder {

        private ByteEncoder() {
        }

        public static String encode(byte[] data) {
            return Base64Util.encode(data);
        }
    }

    public static final class Encoder {

        private Encoder() {
        }

        public static String encode(byte[] data) {
            return Base64Util.encode(data);
        }
    }

    public static final class Decoder {

        private Decoder() {
        }

        public static byte[] decode(String text) {
            return Base64Codec.decode(text);
        }
    }

    /**
     * encode gives Base64 (for example of an RSA-encrypted password); digest gives MD5 hex.
     */
    public static final class DigestUtils {

        private DigestUtils() {
        }

        public static String encode(byte[] data) {
            return Base64Util.encode(data);
        }

        public static String digest(byte[] data) {
            return Md5Util.md5(data);
        }
    }

    public static final class Digester {

        private Digester() {
        }

        public static String digest(byte[] data) {
            return Md5Util.md5(data);
        }
    }
}
