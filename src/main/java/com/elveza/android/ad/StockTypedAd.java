package com.elveza.android.ad;

/**
 * An ad shown only beside stocks of certain types, comma-separated; empty means every type.
 */
public interface StockTypedAd {

    String getStockTypes();
}
