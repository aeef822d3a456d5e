package com.elveza.android.data;

/**
 * Constants shared by the quote data formatters.
 */
public final class DataConstants {

    /** Shown where a value is missing. */
    public static final String PLACEHOLDER = PriceFormatter.PLACEHOLDER;

    private DataConstants() {
    }
}
