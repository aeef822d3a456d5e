package com.elveza.android.news.adapter.itemadapter;

import android.text.TextUtils;

/**
 * Text of the stock item rows: values joined by spaces, with the negative numbers of a table's
 * head row shown blank.
 */
final class StockItemTexts {

    private StockItemTexts() {
    }

    static String join(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (TextUtils.isEmpty(part)) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append("  ");
            }
            builder.append(part);
        }
        return builder.toString();
    }

    static String count(int value) {
        return value < 0 ? "" : String.valueOf(value);
    }

    static String number(double value) {
        return value < 0 ? "" : String.format(java.util.Locale.US, "%.2f", value);
    }
}
