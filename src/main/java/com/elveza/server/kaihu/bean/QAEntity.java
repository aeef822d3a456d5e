/*
 * A read-only question record with its answer options. No code here assigns the fields, so every
 * getter returns null until the values are set from outside.
 */
package com.elveza.server.kaihu.bean;

import java.util.List;

/**
 * 问卷题目（风险评估、回访）：题号、题目、类型、提示、推荐答案和备选答案。
 */
public class QAEntity {
    private String QuestionId;
    private String QuestionName;
    private String QuestionType;
    private String QuestionHint;
    private String ErrorHint;
    private String SuggestAnswerId;
    private String ShowDefaultAnswer;
    private List<AnswerEntity> Answers;

    public String getQuestionId() {
        return QuestionId;
    }

    public String getQuestionName() {
        return QuestionName;
    }

    public String getQuestionType() {
        return QuestionType;
    }

    public String getQuestionHint() {
        return QuestionHint;
    }

    public String getErrorHint() {
        return ErrorHint;
    }

    public String getSuggestAnswerId() {
        return SuggestAnswerId;
    }

    public String getShowDefaultAnswer() {
        return ShowDefaultAnswer;
    }

    /**
     * Returns the held list itself, not a copy, so changes a caller makes to it show in this
     * question.
     */
    public List<AnswerEntity> getAnswers() {
        return Answers;
    }
}
