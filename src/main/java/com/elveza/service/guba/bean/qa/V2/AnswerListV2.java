/*
 * Combines three objects from the Question, Answer and User keys. Unlike AnswerUserV2, it also
 * carries the question.
 */
package com.elveza.service.guba.bean.qa.V2;

import com.google.gson.annotations.SerializedName;

/**
 * A best answer of the questions and answers home, with its question.
 */
public class AnswerListV2 {
    @SerializedName("Question")
    private QuestionV2 question;
    @SerializedName("Answer")
    private AnswerV2 answer;
    /**
     * Each of the three parts is null when its key is absent and can be replaced through its
     * setter.
     */
    @SerializedName("User")
    private UserV2 user;

    public QuestionV2 getQuestion() {
        return question;
    }

    public void setQuestion(QuestionV2 question) {
        this.question = question;
    }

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
