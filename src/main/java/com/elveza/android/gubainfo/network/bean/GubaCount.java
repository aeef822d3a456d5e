package com.elveza.android.gubainfo.network.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Post count of one stock bar, read from the "re" object of the response.
 */
public class GubaCount implements Serializable {

    private static final long serialVersionUID = 1L;

    private String stockbar_post_count;

    /**
     * Null for empty or malformed input.
     */
    public static GubaCount parseData(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject re = obj.optJSONObject("re");
            GubaCount count = new GubaCount();
            count.stockbar_post_count = (re != null ? re : obj).optString("stockbar_post_count");
            return count;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getStockbar_post_count() {
        return stockbar_post_count;
    }
}
