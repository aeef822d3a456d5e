/*
 * Builds a list only through parseData, which fills rc, me and the UserInfo entries of "re".
 * Afterwards the getters give read access, since the class has no setters.
 */
package com.elveza.android.gubainfo.network.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A list of users (recommended friends, followings, fans): rc, me and the users of "re".
 */
public class GubaRecommendFriendList implements Serializable {

    private static final long serialVersionUID = 1L;

    private String rc;
    private String me;
    private ArrayList<UserInfo> datalist;

    /**
     * Null for empty or malformed input; datalist stays null when "re" is not an array.
     */
    public static GubaRecommendFriendList parseData(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            GubaRecommendFriendList list = new GubaRecommendFriendList();
            // optString gives an empty string, not null, for a missing key.
            list.rc = obj.optString("rc");
            list.me = obj.optString("me");
            JSONArray arr = obj.optJSONArray("re");
            if (arr != null) {
                list.datalist = new ArrayList<UserInfo>();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject item = arr.optJSONObject(i);
                    // Entries of "re" that are not objects are skipped, so datalist can be shorter
                    // than the array. An empty array gives an empty, non-null list.
                    if (item != null) {
                        list.datalist.add(UserInfo.parse(item));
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

    public ArrayList<UserInfo> getDatalist() {
        return datalist;
    }
}
