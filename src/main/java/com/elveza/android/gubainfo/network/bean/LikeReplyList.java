package com.elveza.android.gubainfo.network.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of likes given to the user's replies.
 */
public class LikeReplyList implements Serializable {

    private static final long serialVersionUID = 1L;

    private String rc;
    private String me;
    private String count;
    private ArrayList<LikeReply> re;

    /**
     * Null for empty or malformed input; re stays null when "re" is not an array.
     */
    public static LikeReplyList parseData(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            LikeReplyList list = new LikeReplyList();
            list.rc = obj.optString("rc");
            list.me = obj.optString("me");
            list.count = obj.optString("count");
            JSONArray arr = obj.optJSONArray("re");
            if (arr != null) {
                list.re = new ArrayList<LikeReply>();
                for (int i = 0; i < arr.length(); i++) {
                    LikeReply item = LikeReply.parseData(arr.optJSONObject(i));
                    if (item != null) {
                        list.re.add(item);
                    }
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public String getCount() {
        return count;
    }

    public ArrayList<LikeReply> getRe() {
        return re;
    }
}
