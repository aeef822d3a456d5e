package com.elveza.android.stocktable.bean;

/**
 * One entry of the stock-picking grid: its label, icon address and the link (app link or web
 * page) it opens.
 */
public class StockPickChild {
    private String name;
    private String imgUrl;
    private String link;

    public StockPickChild(String name, String imgUrl, String link) {
        this.name = name;
        this.imgUrl = imgUrl;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLink() {
        return link;
    }
}
