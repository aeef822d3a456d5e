/*
 * Holds one section header row for the Q&A home list: an int type chosen from the TYPE_QA_
 * constants, a main title and an optional second title, set through the constructor or the
 * setters.
 */
package com.elveza.android.gubainfo.qa.bean;

public class Label {

    /**
     * Section kinds 0 to 4, in the order QAHomeFragment.mergeList appends their headers; type is a
     * plain int, so nothing checks that a stored value is one of these.
     */
    public final static int TYPE_QA_HOT_QUESTION = 0;
    public final static int TYPE_QA_BEST_ANSWER = 1;
    public final static int TYPE_QA_COLUMN = 2;
    public final static int TYPE_QA_HOT_REPLIER = 3;
    public final static int TYPE_QA_NEW_CONTENT = 4;

    private int type;
    private String title;
    private String titleMore;

    public Label() {
    }

    public Label(int type, String title, String titleMore) {
        this.type = type;
        this.title = title;
        this.titleMore = titleMore;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleMore() {
        return titleMore;
    }

    public void setTitleMore(String titleMore) {
        this.titleMore = titleMore;
    }
}
