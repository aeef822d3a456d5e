/*
 * Plain holder for one table column's index, title, unit, decimal precision and visibility, read
 * and written only through getters and setters with no checks.
 */
package com.elveza.android.stockdetail.bean;

public class ColumnConfig {

    private int index;
    private String title;
    private String unit;
    private int precision;
    private boolean visible;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
