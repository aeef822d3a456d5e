/*
 * Holds a static table that maps indicator names to arrays of IndexParam, each giving a default
 * period, a step, an upper bound and a description key. getParamValues reduces one entry to its
 * periods only. The static initializer fills the table once, when the class loads, so every lookup
 * sees it complete. The map is a public, mutable HashMap shared by all callers, so a put from
 * anywhere changes the defaults for everyone.
 */
package com.elveza.android.kline.config;

import com.elveza.core.intl.text.LocaleResources;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*****************************************************************************
 * 用来配置所有指标的周期数以及周期数的取值取值
 */
public class IndexParamConfig {
    /**
     * Arrays.asList gives a fixed-size list: set works, but add and remove throw
     * UnsupportedOperationException.
     */
    public static final List<String> placeholderNames = Arrays.asList("", "", "", "", "", "", "", "", "", "", "", "", "", "", "");

    /**
     * Each array lists an indicator's parameters in their order, and getParamValues keeps that
     * order. A later put with an equal key replaces the earlier array, so for repeated keys the
     * last put wins.
     */
    public static final Map<String, IndexParam[]> paramsByIndex = new HashMap<>();

    static {
        // IndexParam arguments are, in order: period, step, maxCount and the extra description
        // key.
        paramsByIndex.put("", new IndexParam[]{new IndexParam(5, 2, 250, ""), new IndexParam(10, 2, 250, "")});
        paramsByIndex.put("", new IndexParam[]{new IndexParam(5, 2, 250, ""), new IndexParam(10, 2, 250, "")});
        paramsByIndex.put("", new IndexParam[]{new IndexParam(5, 2, 250, ""), new IndexParam(10, 2, 250, "")});
        // For example, getParamValues("MACD") returns {12, 26, 9}; 9 may range up to 60 and 26 up
        // to 90.
        paramsByIndex.put("MACD", new IndexParam[]{new IndexParam(12, 2, 60, ""), new IndexParam(26, 2, 90, ""), new IndexParam(9, 2, 60, "")});
        paramsByIndex.put("", new IndexParam[]{new IndexParam(9, 2, 90, ""), new IndexParam(3, 2, 30, ""), new IndexParam(3, 2, 30, "")});
        // The second BOLL parameter is the only entry in this table with a step of 1; every other
        // entry uses 2.
        paramsByIndex.put("BOLL", new IndexParam[]{new IndexParam(20, 2, 120, ""), new IndexParam(2, 1, 100, "")});
        paramsByIndex.put("BIAS", new IndexParam[]{new IndexParam(6, 2, 30, ""), new IndexParam(12, 2, 60, ""), new IndexParam(24, 2, 120, "")});
        paramsByIndex.put("", new IndexParam[]{new IndexParam(6, 2, 60, ""), new IndexParam(12, 2, 120, ""), new IndexParam(24, 2, 250, "")});
        paramsByIndex.put("", new IndexParam[]{new IndexParam(10, 2, 120, ""), new IndexParam(11, 2, 120, ""), new IndexParam(9, 2, 120, "")});
        paramsByIndex.put("", new IndexParam[]{new IndexParam(14, 2, 100, "")});
        paramsByIndex.put("EXPMA", new IndexParam[]{new IndexParam(12, 2, 100, "pilfls"), new IndexParam(50, 2, 100, "pilfls")});
        paramsByIndex.put("", new IndexParam[]{new IndexParam(10, 2, 100, ""), new IndexParam(6, 2, 100, "")});
        paramsByIndex.put("", new IndexParam[]{new IndexParam(30, 2, 100, "")});
        paramsByIndex.put("", new IndexParam[]{new IndexParam(12, 2, 120, ""), new IndexParam(6, 2, 60, "")});
        paramsByIndex.put("LON", new IndexParam[]{new IndexParam(10, 2, 300, "")});
        // An empty array makes getParamValues return an empty int[], the same result as for a name
        // that is not in the table.
        paramsByIndex.put("", new IndexParam[0]);
        paramsByIndex.put("tesylw", new IndexParam[]{new IndexParam(60, 2, 100, "tesylw")});

        paramsByIndex.put("", new IndexParam[]{new IndexParam(5, 2, 100, ""), new IndexParam(10, 2, 100, ""), new IndexParam(20, 2, 100, "")});
        paramsByIndex.put("", new IndexParam[]{new IndexParam(60, 2, 100, ""), new IndexParam(5, 2, 100, ""), new IndexParam(10, 2, 100, "")});
        paramsByIndex.put("", new IndexParam[]{new IndexParam(60, 2, 100, ""), new IndexParam(5, 2, 100, ""), new IndexParam(10, 2, 100, "")});
        paramsByIndex.put("", new IndexParam[0]);
        paramsByIndex.put("", new IndexParam[]{new IndexParam(3, 2, 100, ""), new IndexParam(6, 2, 100, ""), new IndexParam(12, 2, 100, ""), new IndexParam(24, 2, 100, "")});
        paramsByIndex.put("BRAR", new IndexParam[]{new IndexParam(26, 2, 100, "BRAR")});
        paramsByIndex.put("TRIX", new IndexParam[]{new IndexParam(12, 2, 100, "TRIX"), new IndexParam(20, 2, 100, "TRIX")});
        paramsByIndex.put("", new IndexParam[]{new IndexParam(26, 2, 100, ""), new IndexParam(6, 2, 100, "")});
        paramsByIndex.put("", new IndexParam[]{new IndexParam(14, 2, 100, ""), new IndexParam(6, 2, 100, "")});
        paramsByIndex.put("", new IndexParam[]{new IndexParam(20, 2, 100, ""), new IndexParam(6, 2, 100, "")});
        paramsByIndex.put("", new IndexParam[]{new IndexParam(10, 2, 100, ""), new IndexParam(50, 2, 100, ""), new IndexParam(6, 2, 100, "")});
        paramsByIndex.put("", new IndexParam[]{new IndexParam(26, 2, 100, ""), new IndexParam(10, 2, 100, ""), new IndexParam(20, 2, 100, ""), new IndexParam(40, 2, 100, ""), new IndexParam(62, 2, 100, "")});

        paramsByIndex.put("", new IndexParam[]{new IndexParam(9, 2, 100, ""), new IndexParam(3, 2, 100, ""), new IndexParam(3, 2, 100, "")});
        paramsByIndex.put("", new IndexParam[]{new IndexParam(9, 2, 100, ""), new IndexParam(3, 2, 100, "")});
        paramsByIndex.put("", new IndexParam[0]);
        paramsByIndex.put("", new IndexParam[0]);
        paramsByIndex.put("", new IndexParam[0]);
        paramsByIndex.put("pwhsar", new IndexParam[0]);
        paramsByIndex.put("", new IndexParam[0]);
        paramsByIndex.put("", new IndexParam[0]);
        paramsByIndex.put("", new IndexParam[0]);
        paramsByIndex.put("", new IndexParam[0]);
        paramsByIndex.put("", new IndexParam[0]);
    }

    /**
     * The fields are package-private and not final, so code in this package can change a shared
     * default after construction. The constructor is package-private as well.
     */
    public static class IndexParam {
        /**
         * The value that getParamValues copies out as the default for this parameter.
         */
        int period = 0;    // 周期数
        int step = 0;
        int maxCount = 0;  // 最大值
        String extra;      // 描述，取值时本地化

        IndexParam(int period, int step, int maxCount, String extra) {
            this.period = period;
            this.step = step;
            this.maxCount = maxCount;
            this.extra = extra;
        }

        public int getPeriod() {
            return period;
        }

        public int getStep() {
            return step;
        }

        public int getMaxCount() {
            return maxCount;
        }

        /**
         * Returns the localized text for the key, not the stored key itself; the field keeps the
         * raw key.
         */
        public String getExtra() {
            return LocaleResources.getString(extra);
        }
    }

    /**
     * Never returns null. A missing name or an empty array both give an empty array; otherwise a
     * new array holds the periods in table order, e.g. "EXPMA" gives {12, 50}. Each call allocates
     * a fresh array, so a caller can modify the result without changing the table.
     */
    public static int[] getParamValues(String indexName) {
        IndexParam[] params = paramsByIndex.get(indexName);
        if (params == null || params.length <= 0) return new int[0];

        int[] array = new int[params.length];
        for (int i = 0; i < params.length; i++) {
            array[i] = params[i].getPeriod();
        }
        return array;
    }

}
