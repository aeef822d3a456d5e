/*
 * Reads a QuestionV2 from the Question key and a UserV2 from the User key. MyQuestionList's items
 * and HotList's QuestionUser use this type.
 */
package com.elveza.service.guba.bean.qa.V2;

import com.google.gson.annotations.SerializedName;

/**
 * A question and the user who asked it.
 */
public class QuestionUserV2 {
    @SerializedName("Question")
    private QuestionV2 question;
    /**
     * Both parts can be replaced through their setters and are null until they are set or parsed.
     */
    @SerializedName("User")
    private UserV2 user;

    public QuestionV2 getQuestion() {
        return question;
    }

    public void setQuestion(QuestionV2 question) {
        this.question = question;
    }

    public UserV2 getUser() {
        return user;
    }

    public void setUser(UserV2 user) {
        this.user = user;
    }
}
