package com.elveza.android.gubainfo.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Result of a guba write request (post, refer, ask): rc (1 on success) and the message me.
 */
public class GubaInfoResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public int rc;
    public String me;

    public GubaInfoResult(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            rc = obj.optInt("rc");
            me = obj.optString("me");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
