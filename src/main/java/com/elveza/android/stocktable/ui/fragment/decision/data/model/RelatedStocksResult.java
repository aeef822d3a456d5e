package com.elveza.android.stocktable.ui.fragment.decision.data.model;

import com.elveza.android.stocktable.bean.RelevantStock;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to a related-stocks query: the current change ratios of the stocks asked for.
 */
public class RelatedStocksResult {
    private List<RelevantStock> data;

    public List<RelevantStock> getStocks() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

}
