/*
 * Carries one ad's title, image address, jump address, buried point and show window, all as
 * strings with no parsing.
 */
package com.elveza.service.news.bean;

/**
 * An advertisement of a news list.
 */
public class ADItem {
    private String title;
    private String imageurl;
    private String jumpurl;
    private String buriedpoint;
    private String ad_datetime_start;
    private String ad_datetime_end;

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

    public String getBuriedpoint() {
        return buriedpoint;
    }

    /**
     * The start and end of the window are raw strings. Like buriedpoint, they have getters only,
     * so this class offers no way to change them.
     */
    public String getAd_datetime_start() {
        return ad_datetime_start;
    }

    public String getAd_datetime_end() {
        return ad_datetime_end;
    }
}
