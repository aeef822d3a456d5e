package com.elveza.home.bean;

/**
 * A question type offered on the feedback page: its label and the text shown for it.
 */
public class FeedbackQuestionTypeItem {
    private String label;
    private String title;

    public String getLabel() {
        return label;
    }

    public String getTitle() {
        return title;
    }
}
