package com.elveza.android.util;

/**
 * Null-safe string checks; see {@link StringUtils}.
 */
public class TextUtil extends StringUtils {
}
