package com.elveza.android.stocktable.bean;

/**
 * One index that the quote pages can show: a category whose id is saved in the concerned-index
 * preferences, with its display name and its code with the market prefix.
 */
public class IndexCategory extends StockCategory {
    private final String name;
    private final String codeWithMarket;

    public IndexCategory(int id, String name, String codeWithMarket) {
        super(id, name);
        this.name = name;
        this.codeWithMarket = codeWithMarket;
    }

    /** The name as given, not a resource key. */
    @Override
    public String getName() {
        return name;
    }

    public String getCodeWithMarket() {
        return codeWithMarket;
    }
}
