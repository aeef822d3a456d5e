package com.elveza.android.stocktable.bean;

/**
 * A link shown under a fluctuation item: its text and the address the H5 page opens.
 */
public class Link {
    private String text;
    private String link;

    public String getText() {
        return text;
    }

    public String getLink() {
        return link;
    }
}
