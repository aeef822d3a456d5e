/*
 * Carries the content reply for one page: rc and me, then separate slots for a news, a digest, a
 * stock report and an industry report, plus a read number and a share URL. No field names the
 * kind, so a caller finds the filled slot by testing each one for null.
 */
package com.elveza.service.news.bean;

/**
 * Response of the content of a news page; rc 1 is success and one of news, digest or report is filled.
 */
public class NewsContentResp {
    private int rc;
    private String me;
    private News news;
    private Digest digest;
    /**
     * ReportIndustry extends ReportAStock, so both report slots carry the same fields and only the
     * slot tells them apart. readnum is held as a string, not a number.
     */
    private ReportAStock reportAStock;
    private ReportIndustry reportIndustry;
    private String readnum;
    private String shareUrl;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public String getMe() {
        return me;
    }

    public void setMe(String me) {
        this.me = me;
    }

    public News getNews() {
        return news;
    }

    public void setNews(News news) {
        this.news = news;
    }

    public Digest getDigest() {
        return digest;
    }

    public void setDigest(Digest digest) {
        this.digest = digest;
    }

    public ReportAStock getReportAStock() {
        return reportAStock;
    }

    public ReportIndustry getReportIndustry() {
        return reportIndustry;
    }

    public String getReadnum() {
        return readnum;
    }

    public void setReadnum(String readnum) {
        this.readnum = readnum;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
