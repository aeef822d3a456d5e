/*
 * Holds the bottom anchor sections of a stock page and a single static cached bitmap.
 */
package com.elveza.android.base.stock;

import android.graphics.Bitmap;

import java.io.Serializable;

public class StockConstantsManager {

    public static class Anchor {
        public enum BOTTOM implements Serializable {
            STOCK_BAR, // 股吧板块
            INFO_NEWS, // 资讯板块
            INFO_NOTICE, // 公告板块
            INFO_REPORT, // 研报板块
        }
    }

    private static Bitmap cachedBitmap;

    public static void setCachedBitmap(Bitmap bitmap) {
        cachedBitmap = bitmap;
    }

    public static void clearCachedBitmap() {
        // Recycles the bitmap only if it is not already recycled, then drops the reference, so a
        // second call in a row does nothing more.
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();
        }
        cachedBitmap = null;
    }
}
