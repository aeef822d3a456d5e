package com.elribex.android.util.haitunutil.config;

/**
 * Product fields of the live requests (product id, its domain and type), filled at start by
 * {@link com.elribex.android.util.haitunutil.constants.ProductConstants#init}.
 */
public final class ProductConstants {
    public static String PRODUCT = "";
    public static String DOMAIN_NAME = "";
    public static String PRODUCT_TYPE = "";

    private ProductConstants() {
    }
}
