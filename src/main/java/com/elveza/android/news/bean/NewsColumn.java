package com.elveza.android.news.bean;

/**
 * A column (tab) of the news page: its id, its name, and for a web column its page address
 * (a web column has no id).
 */
public class NewsColumn {

    private final String id;
    private final String name;
    private final String webUrl;

    public NewsColumn(String id, String name, String webUrl) {
        this.id = id;
        this.name = name;
        this.webUrl = webUrl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getWebUrl() {
        return webUrl;
    }
}
