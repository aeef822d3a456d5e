package com.elveza.android.gubainfo.network.bean;

import org.json.JSONObject;

/**
 * A page of likes given to the user's posts.
 */
public class LikePostList extends GubaItemList<LikePost> {

    private static final long serialVersionUID = 1L;

    /**
     * Null for empty or malformed input; re stays null when "re" is not an array.
     */
    public static LikePostList parseData(String json) {
        return parse(json, new LikePostList());
    }

    @Override
    protected LikePost parseItem(JSONObject json) {
        return LikePost.parseData(json);
    }
}
