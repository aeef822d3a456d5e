package com.elveza.android.porfolio.helper;

/**
 * The benchmark indexes a portfolio's trend can be compared with: their names and codes.
 */
public final class PfDetailUtils {
    public static final String[] INDEX_NAMES = {"上证指数", "深证成指", "沪深300", "创业板指"};
    private static final String[] INDEX_CODES = {"SH000001", "SZ399001", "SH000300", "SZ399006"};

    private PfDetailUtils() {
    }

    /** The name of the index code; the first index for an unknown code. */
    public static String getIndexName(String code) {
        for (int i = 0; i < INDEX_CODES.length; i++) {
            if (INDEX_CODES[i].equalsIgnoreCase(code)) {
                return INDEX_NAMES[i];
            }
        }
        return INDEX_NAMES[0];
    }

    /** The code of the index name; the first index for an unknown name. */
    public static String getIndexCode(String name) {
        for (int i = 0; i < INDEX_NAMES.length; i++) {
            if (INDEX_NAMES[i].equals(name)) {
                return INDEX_CODES[i];
            }
        }
        return INDEX_CODES[0];
    }
}
