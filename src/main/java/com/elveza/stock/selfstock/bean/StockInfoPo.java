/*
 * Holds one self-selected stock. Only the code with market is fixed after construction; the name,
 * table code, market and type can be changed through setters. Equality and hashing use the code
 * with market alone, so a copy with a stale name still matches in lists and sets.
 */
package com.elveza.stock.selfstock.bean;

import java.io.Serializable;

/**
 * One stock of the self-selected list: its code with market prefix, name, quote-table code,
 * market and stock type.
 */
public class StockInfoPo implements Serializable {
    private String codeWithMarket;
    private String name;
    private String tableCode;
    private String market;
    private int type;

    /**
     * With this constructor, tableCode and market stay null until their setters run.
     */
    public StockInfoPo(String codeWithMarket, String name, int type) {
        this.codeWithMarket = codeWithMarket;
        this.name = name;
        this.type = type;
    }

    /**
     * Chains to the three-argument constructor, then fills in the two extra fields.
     */
    public StockInfoPo(String codeWithMarket, String name, String tableCode, String market, int type) {
        this(codeWithMarket, name, type);
        this.tableCode = tableCode;
        this.market = market;
    }

    public String getCodeWithMarket() {
        return codeWithMarket;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTableCode() {
        return tableCode;
    }

    public void setTableCode(String tableCode) {
        this.tableCode = tableCode;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof StockInfoPo)) {
            return false;
        }
        String other = ((StockInfoPo) o).codeWithMarket;
        // Two stocks with null codes are equal, and a null code never matches a non-null one.
        return codeWithMarket == null ? other == null : codeWithMarket.equals(other);
    }

    @Override
    public int hashCode() {
        // The code has no setter, so this hash stays stable while the object is held in a
        // hash-based set or map.
        return codeWithMarket == null ? 0 : codeWithMarket.hashCode();
    }
}
