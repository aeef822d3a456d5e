package com.elveza.android.gubainfo.network.bean;

import com.elveza.android.gubainfo.network.util.ParseJSONUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A like given to one of the user's replies: who liked it, from where, and the reply.
 */
public class LikeReply implements Serializable {

    private static final long serialVersionUID = 1L;

    private String reply_like_user_id;
    private String reply_like_from;
    private ReplyArticle like_reply;

    /**
     * Null for a null object; fields of a malformed one stay as far as they were filled.
     */
    public static LikeReply parseData(JSONObject json) {
        if (json == null) {
            return null;
        }
        LikeReply item = new LikeReply();
        try {
            item = ParseJSONUtil.parseString(json, item);
            item.like_reply = ReplyArticle.parseData(json.optJSONObject("like_reply"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    public String getReply_like_user_id() {
        return reply_like_user_id;
    }

    public String getReply_like_from() {
        return reply_like_from;
    }

    public ReplyArticle getLike_reply() {
        return like_reply;
    }
}
