package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the stocks related to a theme, with how many of them rise, stay flat and fall.
 */
public class RelevantStocks {

    @SerializedName("RelevantStockList")
    private List<RelevantStock> relevantStockList;

    @SerializedName("UpDownCount")
    private UpDownCount upDownCount;

    /** The stocks; an empty list when the page has none. */
    public List<RelevantStock> getRelevantStockList() {
        return relevantStockList == null ? new ArrayList<RelevantStock>() : relevantStockList;
    }

    public UpDownCount getUpDownCount() {
        return upDownCount;
    }
}
