/*
 * Holds a blog post's id, title, list of entries and reply-authority value, and converts itself to
 * and from JSON text with Gson.
 */
package com.elveza.android.gubainfo.network.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

public class BlogPostData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String postid;

    private String title;

    private ArrayList<BlogPostListData> mList;
    
    private int replyauthority;

    public String getPostid() {
        return postid;
    }

    public void setPostid(String postid) {
        this.postid = postid;
    }

    public ArrayList<BlogPostListData> getmList() {
        return mList;
    }

    public void setmList(ArrayList<BlogPostListData> mList) {
        this.mList = mList;
    }

    public int getReplyauthority() {
        return replyauthority;
    }

    public void setReplyauthority(int replyauthority) {
        this.replyauthority = replyauthority;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Gson maps fields by their names, so the JSON keys are postid, title, mList and
     * replyauthority. Renaming a field changes the format that parseFromJson reads back.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Malformed text makes Gson throw JsonSyntaxException. A missing replyauthority reads as 0.
     */
    public static BlogPostData parseFromJson(String jsonStr) {
        Gson gson = new Gson();
        return gson.fromJson(jsonStr, BlogPostData.class);
    }
}
