/*
 * Holds one selected-column entry as five strings: code, title, source, image URL and display
 * time. It has getters and setters and no logic.
 */
package com.elveza.service.news.bean;

/**
 * One item of a selected news column.
 */
public class NewsSelectedColumnItem {
    private String code;
    private String title;
    private String source;
    private String imgUrl;
    /**
     * Kept as text. Any parsing or sorting by time is left to the caller, and string order matches
     * time order only if every value uses one fixed-width format.
     */
    private String showDateTime;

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

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getShowDateTime() {
        return showDateTime;
    }

    public void setShowDateTime(String showDateTime) {
        this.showDateTime = showDateTime;
    }
}
