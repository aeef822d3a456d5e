/*
 * One headline-list advertisement as plain values: a title, an image address, a target address and
 * an int position. Each has a getter and a setter, and there is no other logic.
 */
package com.elveza.service.news.bean;

/**
 * An advertisement placed in the headline list.
 */
public class YWAD {
    private String title;
    private String imageurl;
    private String jumpurl;
    /**
     * A primitive, so an advertisement sent without a position reads 0.
     */
    private int position;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getJumpurl() {
        return jumpurl;
    }

    public void setJumpurl(String jumpurl) {
        this.jumpurl = jumpurl;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
