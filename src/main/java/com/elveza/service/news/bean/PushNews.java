/*
 * Holds one pushed news item as five strings: an id, a title, a digest, a display time and the
 * url_m link. It has getters and setters only.
 */
package com.elveza.service.news.bean;

/**
 * One pushed big news.
 */
public class PushNews {
    private String newsid;
    private String title;
    private String digest;
    /**
     * Held as text, not as a parsed time, so ordering pushes by showtime depends on the format of
     * the string.
     */
    private String showtime;
    private String url_m;

    public String getNewsid() {
        return newsid;
    }

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getUrl_m() {
        return url_m;
    }

    public void setUrl_m(String url_m) {
        this.url_m = url_m;
    }
}
