/*
 * A plain data holder for one "more apps" entry. Every field is a String with a bare getter and
 * setter, so null or empty values pass through unchanged and nothing is checked or parsed here.
 */
package com.elveza.android.network.bean;

/**
 * One entry of the "more apps" list: where it is shown (part), its state, creation time,
 * picture, links, tag and description.
 */
public class MoreAppInfo {

    private String part;
    private String state;
    /**
     * Kept as text; no date conversion happens in this class.
     */
    private String ctime;
    private String pic;
    /**
     * The two links are stored side by side, and this class sets no rule for which one is used.
     */
    private String url1;
    private String url2;
    private String appTag;
    private String desc;

    public String getPart() {
        return part;
    }

    public void setPart(String part) {
        this.part = part;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl1() {
        return url1;
    }

    public void setUrl1(String url1) {
        this.url1 = url1;
    }

    public String getUrl2() {
        return url2;
    }

    public void setUrl2(String url2) {
        this.url2 = url2;
    }

    public String getAppTag() {
        return appTag;
    }

    public void setAppTag(String appTag) {
        this.appTag = appTag;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Like every setter here, it stores the value as given, with no trimming or defaulting.
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }
}
