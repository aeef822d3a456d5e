package com.elveza.android.gubainfo.adapter.homepage.qa.bean;

/**
 * The tab row of a user's Q&amp;A page: the captions of the three lists (all, questions,
 * answers) and the one shown now.
 */
public class QALabel {

    private final String[] labels;
    private final int listType;

    public QALabel(String[] labels, int listType) {
        this.labels = labels;
        this.listType = listType;
    }

    public String[] getLabels() {
        return labels;
    }

    public int getListType() {
        return listType;
    }
}
