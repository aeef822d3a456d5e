package com.elveza.android.hybrid.internal.api.app.modules2;

import com.elveza.android.lib.hybrid.core.HybridModule;

import java.util.List;

/**
 * Request of stockSearch: the input, the most results to return, and the markets (each with its
 * stock types) to search in.
 */
@HybridModule.Model
public class StockSearchRequest {
    public String input;
    public double limit;
    public List<Datum> data;

    /**
     * A market number and the type numbers allowed in it.
     */
    @HybridModule.Model
    public static class Datum {
        public String market;
        public List<String> type;
    }
}
