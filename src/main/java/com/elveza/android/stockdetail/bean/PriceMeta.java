/*
 * Holds a type code, a finished flag, seven display texts that start as PriceFormatter.PLACEHOLDER
 * and a start and end time. clone() and copy() share one shallow Object.clone, which yields an
 * independent copy since every field is a primitive or an immutable String.
 */
package com.elveza.android.stockdetail.bean;

import com.elveza.android.data.PriceFormatter;

public class PriceMeta implements Cloneable {

    public int type;
    public boolean finished = false;
    public String textA = PriceFormatter.PLACEHOLDER;
    public String textB = PriceFormatter.PLACEHOLDER;
    public String textC = PriceFormatter.PLACEHOLDER;
    public String textD = PriceFormatter.PLACEHOLDER;
    public String textE = PriceFormatter.PLACEHOLDER;
    public String textF = PriceFormatter.PLACEHOLDER;
    public String textG = PriceFormatter.PLACEHOLDER;

    public long startTime;
    public long endTime;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public PriceMeta copy() {
        PriceMeta object = null;
        try {
            object = (PriceMeta) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return object;
    }
}
