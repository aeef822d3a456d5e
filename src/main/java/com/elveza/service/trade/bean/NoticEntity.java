package com.elveza.service.trade.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One layered notice: its id, title, content, link, how it is shown (3 is the IPO layer) and
 * whether the user may close it (0 keeps it open).
 */
public class NoticEntity implements Serializable {
    @SerializedName("Eid")
    private long eid;
    @SerializedName("Title")
    private String title;
    @SerializedName("Content")
    private String content;
    @SerializedName("Url")
    private String url;
    @SerializedName("ShowType")
    private int showType;
    @SerializedName("CanClose")
    private int canClose;

    public long getEid() {
        return eid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public int getShowType() {
        return showType;
    }

    public int getCanClose() {
        return canClose;
    }
}
