package com.elveza.android.gubainfo.network.bean;

import com.elveza.service.guba.bean.SelectTopic;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An extra block of a post list ("ret"): selected posts (type 0) or a selected topic (type 1)
 * to insert among the posts.
 */
public class PostRet implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("post_type")
    private int postType;

    @SerializedName("select_post")
    private ArrayList<SelectPost> selectPost;

    @SerializedName("select_topic")
    private ArrayList<SelectTopic> selectTopic;

    public int getPostType() {
        return postType;
    }

    public ArrayList<SelectPost> getSelectPost() {
        return selectPost;
    }

    public ArrayList<SelectTopic> getSelectTopic() {
        return selectTopic;
    }
}
