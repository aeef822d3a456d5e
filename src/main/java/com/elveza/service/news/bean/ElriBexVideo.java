package com.elveza.service.news.bean;

/**
 * A video placeholder in a news body; data is its markup.
 */
public class ElriBexVideo {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
