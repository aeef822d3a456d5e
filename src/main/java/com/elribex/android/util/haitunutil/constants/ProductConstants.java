package com.elribex.android.util.haitunutil.constants;

import android.content.Context;

/**
 * Fills the product constants from the application: the app's label names it, its package is
 * the product id and domain, and the product type is the platform.
 */
public final class ProductConstants {

    private ProductConstants() {
    }

    public static void init(Context context) {
        String packageName = context.getPackageName();
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        com.elribex.android.util.haitunutil.constant.ProductConstants.APP_NAME =
                label != null ? label.toString() : packageName;
        com.elribex.android.util.haitunutil.constant.ProductConstants.PRODUCT = packageName;
        com.elribex.android.util.haitunutil.config.ProductConstants.PRODUCT = packageName;
        com.elribex.android.util.haitunutil.config.ProductConstants.DOMAIN_NAME = packageName;
        com.elribex.android.util.haitunutil.config.ProductConstants.PRODUCT_TYPE = "Android";
    }
}
