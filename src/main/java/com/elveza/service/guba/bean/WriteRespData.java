package com.elveza.service.guba.bean;

import com.google.gson.Gson;
import java.io.Serializable;

/**
 * Response of a forum write request (post, reply, vote, report); rc 1 is success.
 */
public class WriteRespData implements Serializable {
    public int rc;
    public String me;
    public String re;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public String getRe() {
        return re;
    }

    /**
     * Parses a response body; null when it is not a WriteRespData object.
     */
    public static WriteRespData parseData(String json) {
        try {
            return new Gson().fromJson(json, WriteRespData.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
