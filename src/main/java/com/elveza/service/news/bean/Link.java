/*
 * Holds the text, the classs value and three url_ variants of one link in a news body. The caller
 * chooses among url_w, url_m and url_android; nothing here picks or checks one.
 */
package com.elveza.service.news.bean;

/**
 * A link placeholder in a news body.
 */
public class Link {
    private String text;
    private String classs;
    private String url_w;
    private String url_m;
    private String url_android;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getClasss() {
        return classs;
    }

    public String getUrl_w() {
        return url_w;
    }

    public void setUrl_w(String url_w) {
        this.url_w = url_w;
    }

    public String getUrl_m() {
        return url_m;
    }

    public void setUrl_m(String url_m) {
        this.url_m = url_m;
    }

    public String getUrl_android() {
        return url_android;
    }
}
