package com.elveza.android.gubainfo.network.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of a forum list answer: rc, me, count and the items of "re", each read by
 * {@link #parseItem}.
 */
public abstract class GubaItemList<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private String rc;
    private String me;
    private String count;
    private ArrayList<T> re;

    /**
     * Fills the list from json. Null for empty or malformed input; re stays null when "re" is not
     * an array.
     */
    protected static <L extends GubaItemList<?>> L parse(String json, L list) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            list.read(new JSONObject(json));
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    protected final void read(JSONObject obj) {
        rc = obj.optString("rc");
        me = obj.optString("me");
        count = obj.optString("count");
        JSONArray arr = obj.optJSONArray("re");
        if (arr != null) {
            re = new ArrayList<T>();
            for (int i = 0; i < arr.length(); i++) {
                T item = parseItem(arr.optJSONObject(i));
                if (item != null) {
                    re.add(item);
                }
            }
        }
    }

    /** One item of "re", or null to leave it out. */
    protected abstract T parseItem(JSONObject json);

    public String getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public String getCount() {
        return count;
    }

    public ArrayList<T> getRe() {
        return re;
    }
}
