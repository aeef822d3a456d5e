package com.elveza.android.lib.tracking.core.utils;

/**
 * Another name for {@link StringUtils}: {@code isEmpty} is true for null or "".
 */
public class TextUtil extends StringUtils {
}
