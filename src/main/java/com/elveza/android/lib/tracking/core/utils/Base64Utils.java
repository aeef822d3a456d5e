/*
 * Thin static wrappers over Android's Base64 codec, using the DEFAULT flag for both encoding and
 * decoding.
 */
package com.elveza.android.lib.tracking.core.utils;

import android.util.Base64;

import androidx.annotation.RestrictTo;

/**
 * 一个Base64编码工具
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class Base64Utils {

    /**
     * 编码，去掉结果中的换行符
     */
    public static String encodeBase64(byte[] data){
        // DEFAULT breaks output into lines; removing every newline yields a single line.
        return Base64.encodeToString(data, Base64.DEFAULT).replaceAll("\n", "");
    }

    /**
     * 解码
     */
    public static byte[] decodeBase64(String data){
        return Base64.decode(data.getBytes(), Base64.DEFAULT);
    }

}
