/*
 * Reads an AnswerV2 from the Answer key and a UserV2 from the User key. HotList embeds this type
 * under its AnswerUser key.
 */
package com.elveza.service.guba.bean.qa.V2;

import com.google.gson.annotations.SerializedName;

/**
 * An answer and the user who gave it.
 */
public class AnswerUserV2 {
    /**
     * Null when the Answer key is absent.
     */
    @SerializedName("Answer")
    private AnswerV2 answer;
    @SerializedName("User")
    private UserV2 user;

    public AnswerV2 getAnswer() {
        return answer;
    }

    public void setAnswer(AnswerV2 answer) {
        this.answer = answer;
    }

    public UserV2 getUser() {
        return user;
    }

    public void setUser(UserV2 user) {
        this.user = user;
    }
}
