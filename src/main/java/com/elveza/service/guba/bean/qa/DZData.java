/*
 * Maps the keys DZCount, AnswerCount and IsDZ onto three fields, each with a getter and a setter.
 */
package com.elveza.service.guba.bean.qa;

import com.google.gson.annotations.SerializedName;

/**
 * How often a user's answers were liked.
 */
public class DZData {
    @SerializedName("DZCount")
    private int dzCount;
    @SerializedName("AnswerCount")
    private int answerCount;
    /**
     * The IsDZ key fills liked, which is read through isLiked(); it is false when the key is
     * missing.
     */
    @SerializedName("IsDZ")
    private boolean liked;

    public int getDzCount() {
        return dzCount;
    }

    public void setDzCount(int dzCount) {
        this.dzCount = dzCount;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }
}
