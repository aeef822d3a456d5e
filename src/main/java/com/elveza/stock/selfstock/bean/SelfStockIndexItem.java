package com.elveza.stock.selfstock.bean;

/**
 * An index shown above the self-stock list: its code, name and whether the user picked it.
 */
public class SelfStockIndexItem {
    private final String code;
    private final String name;
    private boolean selected;

    public SelfStockIndexItem(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
