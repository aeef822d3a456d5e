package com.elveza.android.util;

/**
 * Null-safe emptiness check for collections read from configuration; see {@link CollectionUtils}.
 */
public class FormatUtils extends CollectionUtils {
}
