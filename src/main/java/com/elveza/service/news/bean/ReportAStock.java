/*
 * Holds one research report as seven strings: id, title, content, broker name, declare date and
 * two links. ReportIndustry extends this class without adding fields, so any change here also
 * changes the industry report read through NewsContentResp.
 */
package com.elveza.service.news.bean;

/**
 * A research report on one stock.
 */
public class ReportAStock {
    private String id;
    private String title;
    private String content;
    private String brokerName;
    private String declaredate;
    /**
     * The two links are not tied to each other, so either one can be null on its own; test each
     * before use.
     */
    private String url_m;
    private String url_pdf;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBrokerName() {
        return brokerName;
    }

    public void setBrokerName(String brokerName) {
        this.brokerName = brokerName;
    }

    public String getDeclaredate() {
        return declaredate;
    }

    public void setDeclaredate(String declaredate) {
        this.declaredate = declaredate;
    }

    public String getUrl_m() {
        return url_m;
    }

    public void setUrl_m(String url_m) {
        this.url_m = url_m;
    }

    public String getUrl_pdf() {
        return url_pdf;
    }

    public void setUrl_pdf(String url_pdf) {
        this.url_pdf = url_pdf;
    }
}
