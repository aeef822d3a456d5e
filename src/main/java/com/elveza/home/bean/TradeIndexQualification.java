/*
 * Read-only model of the trade page's product qualification block: a title, one button with its
 * jump link, an image URL and a list of label strings, with no setters.
 */
package com.elveza.home.bean;

import java.util.List;

/**
 * 交易页面产品资质details
 */
public class TradeIndexQualification {
    private String title;
    private String button;
    private String link;//跳转地址
    private String picUrl;
    private List<String> label;
    public String getTitle() {
        return title;
    }

    public String getButton() {
        return button;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public List<String> getLabel() {
        return label;
    }

    public String getLink() {
        return link;
    }
}
