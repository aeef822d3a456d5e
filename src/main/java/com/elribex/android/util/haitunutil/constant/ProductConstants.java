package com.elribex.android.util.haitunutil.constant;

/**
 * The app's name (its log folder) and product id, filled at start by
 * {@link com.elribex.android.util.haitunutil.constants.ProductConstants#init}.
 */
public final class ProductConstants {
    public static String APP_NAME = "";
    public static String PRODUCT = "";

    private ProductConstants() {
    }
}
