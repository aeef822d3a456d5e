/*
 * Holds the source and three size values of one image in a news body. The sizes stay strings, so
 * any arithmetic on width, height or emheight needs parsing by the caller.
 */
package com.elveza.service.news.bean;

/**
 * An image placeholder in a news body.
 */
public class Image {
    private String src;
    private String width;
    private String height;
    private String emheight;

    public String getSrc() {
        return src;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getEmheight() {
        return emheight;
    }
}
