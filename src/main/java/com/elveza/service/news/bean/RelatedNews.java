/*
 * Pairs the title of a related news item with its url_m link; both are plain strings with no
 * checks.
 */
package com.elveza.service.news.bean;

/**
 * A news related to a news.
 */
public class RelatedNews {
    private String title;
    private String url_m;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl_m() {
        return url_m;
    }

    public void setUrl_m(String url_m) {
        this.url_m = url_m;
    }
}
