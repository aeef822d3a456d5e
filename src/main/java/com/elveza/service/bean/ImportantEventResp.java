package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The important events of a stock: rc 1 for success, the server's message, and the events.
 */
public class ImportantEventResp {

    @SerializedName("rc")
    private int rc;

    @SerializedName("me")
    private String me;

    @SerializedName("data")
    private List<DataBean> data;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public List<DataBean> getData() {
        return data;
    }

    /** One event: its time and text. */
    public static class DataBean {

        @SerializedName("time")
        private String time;

        @SerializedName("content")
        private String content;

        public String getTime() {
            return time;
        }

        public String getContent() {
            return content;
        }
    }
}
