package com.elveza.service.gmxx.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The articles of an investor-school category: rc 1 for success, the server's message, and the
 * articles' ids and titles.
 */
public class GmxxArticleList {

    @SerializedName("rc")
    private int rc;

    @SerializedName("me")
    private String me;

    @SerializedName("data")
    private List<GmxxArticleItem> data;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public List<GmxxArticleItem> getData() {
        return data;
    }

    /** An article of the list. */
    public static class GmxxArticleItem implements Serializable {

        @SerializedName("id")
        private int id;

        @SerializedName("title")
        private String title;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
