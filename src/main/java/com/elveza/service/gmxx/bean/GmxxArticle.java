package com.elveza.service.gmxx.bean;

import com.google.gson.annotations.SerializedName;

/**
 * An investor-school article: rc 1 for success, the server's message, its title and its HTML
 * content.
 */
public class GmxxArticle {

    @SerializedName("rc")
    private int rc;

    @SerializedName("me")
    private String me;

    @SerializedName("title")
    private String title;

    @SerializedName("content")
    private String content;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
