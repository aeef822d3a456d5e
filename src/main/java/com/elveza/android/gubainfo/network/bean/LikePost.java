package com.elveza.android.gubainfo.network.bean;

import com.elveza.android.gubainfo.network.util.ParseJSONUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A like given to one of the user's posts: who liked it, from where, and the post.
 */
public class LikePost implements Serializable {

    private static final long serialVersionUID = 1L;

    private String post_like_user_id;
    private String post_like_from;
    private PostArticle like_post;

    /**
     * Null for a null object; fields of a malformed one stay as far as they were filled.
     */
    public static LikePost parseData(JSONObject json) {
        if (json == null) {
            return null;
        }
        LikePost item = new LikePost();
        try {
            item = ParseJSONUtil.parseString(json, item);
            item.like_post = PostArticle.parseData(json.optJSONObject("like_post"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    public String getPost_like_user_id() {
        return post_like_user_id;
    }

    public String getPost_like_from() {
        return post_like_from;
    }

    public PostArticle getLike_post() {
        return like_post;
    }
}
