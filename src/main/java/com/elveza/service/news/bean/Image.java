package com.elveza.service.news.bean;

/**
 * An image placeholder in a news body.
 */
public class Image {
    private String src;
    private int width;
    private int height;
    private int emheight;

    public String getSrc() {
        return src;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getEmheight() {
        return emheight;
    }
}
