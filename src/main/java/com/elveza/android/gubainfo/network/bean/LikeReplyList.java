package com.elveza.android.gubainfo.network.bean;

import org.json.JSONObject;

/**
 * A page of likes given to the user's replies.
 */
public class LikeReplyList extends GubaItemList<LikeReply> {

    private static final long serialVersionUID = 1L;

    /**
     * Null for empty or malformed input; re stays null when "re" is not an array.
     */
    public static LikeReplyList parseData(String json) {
        return parse(json, new LikeReplyList());
    }

    @Override
    protected LikeReply parseItem(JSONObject json) {
        return LikeReply.parseData(json);
    }
}
