/*
 * Declares a one-method contract that maps one string to another string.
 */
package com.elveza.android.account.util2;

/**
 * 字符转换接口
 */

public interface StringConverter {
    String convert(String value);
}
