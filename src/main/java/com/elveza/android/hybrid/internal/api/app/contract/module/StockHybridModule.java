/*
 * Declares a single stock search operation and exposes it through getMethods as stockSearch. The
 * request holds the input text, a limit and per-market filters, and the response holds a list of
 * matching entries.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule;

import java.util.Collections;
import java.util.List;

/**
 * 股票相关API
 */
public abstract class StockHybridModule implements HybridModule {
    /**
     * 股票搜索结果
     */
    @Model
    public static class StockSearchResponse {
        public List<Result> result;

        @Model
        public static class Result {
            public String MarketName;
            public String Name;
            public String MarketNum;
            public String Code;
            public String JYS;
            public String PinYin;
        }
    }

    /**
     * 股票搜索参数
     */
    @Model
    public static class StockSearchRequest {
        public String input;
        /**
         * limit is a double, not an int, so an implementation that uses it as a count must convert
         * it. When it is not set, it holds 0.0.
         */
        public double limit;
        public List<Datum> data;

        @Model
        public static class Datum {
            public String market;
            /**
             * Each market has a list here, so one Datum can name several types.
             */
            public List<String> type;
        }
    }

    /**
     * 搜索股票
     */
    public abstract void stockSearch(StockSearchRequest value, final Callback<StockSearchResponse> callback);

    /**
     * 返回本模块提供的方法
     */
    @Override
    public List<Method> getMethods() {
        // Collections.singletonList gives an immutable list with one entry.
        return Collections.singletonList(
            new Method<StockSearchRequest, StockSearchResponse>("stockSearch", StockSearchRequest.class) {
                @Override
                public void invoke(StockSearchRequest value, final Callback<StockSearchResponse> callback) {
                    stockSearch(value, callback);
                }
            }
        );
    }
}
