package com.elveza.android.news.bean;

/**
 * An article body with its stock links filled in, and the related-stocks block built from them
 * ("" when the article names no stock).
 */
public class RelativeStockAndLinks {

    private String body;
    private String relativeStock;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getRelativeStock() {
        return relativeStock;
    }

    public void setRelativeStock(String relativeStock) {
        this.relativeStock = relativeStock;
    }
}
