package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Result of sending a reply: rc ("1" on success), the server's message me, and the new reply
 * (object "re") with its id, so a list can show it without reloading.
 */
public class ReplyComment implements Serializable {

    private static final long serialVersionUID = 1L;

    public String rc;
    public String me;
    public String replyId;
    public PostReplyPoint reply;

    public ReplyComment(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            rc = obj.optString("rc");
            me = obj.optString("me");
            JSONObject re = obj.optJSONObject("re");
            if (re != null) {
                replyId = re.optString("reply_id");
                reply = PostReplyPoint.parseData(re);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
