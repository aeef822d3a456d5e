/*
 * Gson bean that pairs the correct option with the full question, so the option counts and the
 * right answer arrive together.
 */
package com.elveza.mars.im.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * IM push 113 (or the API's answered question): the correct option and the question with each
 * option's pick count.
 */
public class QuestionResult implements Serializable {

    /**
     * Held as a string, the same type as QuestionItem's item id.
     */
    @SerializedName(value = "correctItem", alternate = {"correctItem_"})
    private String correctItem;
    @SerializedName(value = "questionInfo", alternate = {"questionInfo_"})
    private Question questionInfo;

    public String getCorrectItem() {
        return correctItem;
    }

    public void setCorrectItem(String correctItem) {
        this.correctItem = correctItem;
    }

    public Question getQuestionInfo() {
        return questionInfo;
    }

    public void setQuestionInfo(Question questionInfo) {
        this.questionInfo = questionInfo;
    }

    @Override
    public String toString() {
        // The nested question prints through Question.toString, including each option.
        return "QuestionResult{correctItem=" + correctItem + ", questionInfo=" + questionInfo + '}';
    }
}
