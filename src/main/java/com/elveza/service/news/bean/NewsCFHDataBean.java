package com.elveza.service.news.bean;

/**
 * One fortune-account article of the home page list, as listed and cached.
 */
public class NewsCFHDataBean {
    private NewsListItem itemData;

    public NewsListItem getItemData() {
        return itemData;
    }
}
