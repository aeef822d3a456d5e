/*
 * Holds one entry of a stock's news list: code, title, display time, source and url strings, plus
 * an infoType int. It has no logic.
 */
package com.elveza.service.news.bean;

/**
 * One item of the news list of a stock.
 */
public class StockItemListItem {
    private String code;
    private String title;
    private String showDateTime;
    private String source;
    private String url;
    /**
     * An int that reads 0 until it is set, so a 0 cannot tell an unset type from a type numbered
     * 0. Any meaning of the numbers lies outside this class.
     */
    private int infoType;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShowDateTime() {
        return showDateTime;
    }

    public void setShowDateTime(String showDateTime) {
        this.showDateTime = showDateTime;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }
}
