/*
 * Reads a UserV2 and two counts from the User, DZCount and AnswerCount keys. DZList holds these
 * objects under its DZInfoList key.
 */
package com.elveza.service.guba.bean.qa.V2;

import com.google.gson.annotations.SerializedName;

/**
 * A user whose answers are often liked.
 */
public class DZInfo {
    @SerializedName("User")
    private UserV2 user;
    /**
     * The counts are ints and read 0 when their keys are absent.
     */
    @SerializedName("DZCount")
    private int dzCount;
    @SerializedName("AnswerCount")
    private int answerCount;

    public UserV2 getUser() {
        return user;
    }

    public void setUser(UserV2 user) {
        this.user = user;
    }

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
}
