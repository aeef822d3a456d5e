package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Result of sending a reply: rc ("1" on success) and the server's message me.
 */
public class ReplyComment implements Serializable {

    private static final long serialVersionUID = 1L;

    public String rc;
    public String me;

    public ReplyComment(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            rc = obj.optString("rc");
            me = obj.optString("me");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
