/*
 * Supplies the envelope shared by news requests. The subclasses here add their own args and call
 * baseFields() from toString, so each prints these eight fields in the same order. Fields are
 * protected and have setters only, and each stays null or 0 until its setter runs.
 */
package com.elveza.service.news.bean;

/**
 * The envelope fields every news service request carries next to its own "args"; the server
 * dispatches on {@link #method}.
 */
public abstract class NewsBaseReq {
    protected String method;
    protected String appKey;
    protected String client;
    protected String clientVersion;
    protected String clientType;
    protected String randomCode;
    protected String reserve;
    protected long timeStamp;

    public void setMethod(String method) {
        this.method = method;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setRandomCode(String randomCode) {
        this.randomCode = randomCode;
    }

    public void setReserve(String reserve) {
        this.reserve = reserve;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /** The envelope fields, for the subclasses' toString. */
    protected String baseFields() {
        // String concatenation turns a null into the text null. With only method set to
        // "news.similarNews", this gives method='news.similarNews', appKey='null', …
        // reserve='null', timeStamp=0, so an unset field and the string "null" print the same.
        return "method='" + method + "', appKey='" + appKey + "', client='" + client
                + "', clientVersion='" + clientVersion + "', clientType='" + clientType
                + "', randomCode='" + randomCode + "', reserve='" + reserve + "', timeStamp=" + timeStamp;
    }
}
