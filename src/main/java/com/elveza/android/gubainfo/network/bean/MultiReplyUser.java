package com.elveza.android.gubainfo.network.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The author of a reply in a multi-level reply list, as Gson reads it.
 */
public class MultiReplyUser implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("user_nickname")
    private String userNickname;

    public String getUserNickname() {
        return userNickname;
    }
}
