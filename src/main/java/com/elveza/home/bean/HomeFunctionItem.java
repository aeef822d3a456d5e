package com.elveza.home.bean;

/**
 * An entry of the home page's extra function grid ("gmindexjgg" of the index config).
 */
public class HomeFunctionItem extends QuoteFunctionItem {
    private String label;

    public String getLabel() {
        return label;
    }
}
