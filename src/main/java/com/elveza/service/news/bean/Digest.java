/*
 * Holds a news id, its digest text and its show time as plain strings, each with a getter and a
 * setter and no checks.
 */
package com.elveza.service.news.bean;

/**
 * The digest page of a news.
 */
public class Digest {
    private String newsid;
    private String digest;
    private String showtime;

    public String getNewsid() {
        return newsid;
    }

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getShowtime() {
        return showtime;
    }

    public void setShowtime(String showtime) {
        this.showtime = showtime;
    }
}
