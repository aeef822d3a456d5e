package com.elveza.android.stockdetail.bean;

import com.elveza.android.data.PriceFormatter;

public class PriceMeta implements Cloneable {

    public int type;
    public boolean finished = false;
    public String textA = PriceFormatter.EMPTY_TEXT;
    public String textB = PriceFormatter.EMPTY_TEXT;
    public String textC = PriceFormatter.EMPTY_TEXT;
    public String textD = PriceFormatter.EMPTY_TEXT;
    public String textE = PriceFormatter.EMPTY_TEXT;
    public String textF = PriceFormatter.EMPTY_TEXT;
    public String textG = PriceFormatter.EMPTY_TEXT;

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
