package com.elveza.android.gubainfo.network.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Result of a write request (vote, report, black list): rc ("1" on success) and message me.
 */
public class WriteRespData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String rc;
    private String me;

    /**
     * Null for empty or malformed input.
     */
    public static WriteRespData parseData(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            WriteRespData data = new WriteRespData();
            data.rc = obj.optString("rc");
            data.me = obj.optString("me");
            return data;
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
}
