package com.elveza.service.portfolio.bean;

/**
 * The result of the open-id check before a real portfolio is opened.
 */
public class RPfVerifyResult {
    private String status;
    private String url;

    public String getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }
}
