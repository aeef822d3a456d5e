/*
 * Pairs a QuestionUserV2 from the QuestionUser key with an AnswerUserV2 from the AnswerUser key.
 * Neither has a setter, so both stay as parsed.
 */
package com.elveza.service.guba.bean.qa;

import com.elveza.service.guba.bean.qa.V2.AnswerUserV2;
import com.elveza.service.guba.bean.qa.V2.QuestionUserV2;
import com.google.gson.annotations.SerializedName;

/**
 * One question of a list with its best answer.
 */
public class HotList {
    @SerializedName("QuestionUser")
    private QuestionUserV2 questionUser;
    @SerializedName("AnswerUser")
    private AnswerUserV2 answerUser;

    public QuestionUserV2 getQuestionUser() {
        return questionUser;
    }

    public AnswerUserV2 getAnswerUser() {
        return answerUser;
    }
}
