package com.elveza.android.hybrid.internal.api.app.modules2;

import com.elveza.android.lib.hybrid.core.HybridModule;

import java.util.List;

/**
 * Response of stockSearch: the stocks found.
 */
@HybridModule.Model
public class StockSearchResponse {
    public List<Result> result;

    /**
     * One stock, under the field names the page reads.
     */
    @HybridModule.Model
    public static class Result {
        public String Name;
        public String Code;
        public String PinYin;
        public String MarketNum;
        public String MarketName;
        public String JYS;
    }
}
