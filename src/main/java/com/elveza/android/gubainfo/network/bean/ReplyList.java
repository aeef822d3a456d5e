package com.elveza.android.gubainfo.network.bean;

import org.json.JSONObject;

/**
 * A page of replies (the user's replies or replies to the user).
 */
public class ReplyList extends GubaItemList<ReplyArticle> {

    private static final long serialVersionUID = 1L;

    /**
     * Null for empty or malformed input; re stays null when "re" is not an array.
     */
    public static ReplyList parseData(String json) {
        return parse(json, new ReplyList());
    }

    @Override
    protected ReplyArticle parseItem(JSONObject json) {
        return ReplyArticle.parseData(json);
    }
}
