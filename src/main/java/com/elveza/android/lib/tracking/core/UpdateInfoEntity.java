package com.elveza.android.lib.tracking.core;

/**
 * Product information set at start-up: the product id reported with every record.
 */
public class UpdateInfoEntity {
    public static String productId;
}
