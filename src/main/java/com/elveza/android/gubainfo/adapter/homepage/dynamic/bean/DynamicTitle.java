package com.elveza.android.gubainfo.adapter.homepage.dynamic.bean;

/**
 * A section header of the user home dynamic list. The type picks the page that a click on it
 * opens: 0 recent positions, 2 hot posts, 3 Q&amp;A, 4 articles.
 */
public class DynamicTitle {

    public static final String TITLE_DYNAMIC_TITLE_RECENT_POSITION = "Recent positions";
    public static final String TITLE_MY_DYNAMIC_TITLE_QA = "My Q&A";
    public static final String TITLE_HIS_DYNAMIC_TITLE_QA = "Q&A";
    public static final String TITLE_MY_DYNAMIC_TITLE_CFH = "My articles";
    public static final String TITLE_HIS_DYNAMIC_TITLE_CFH = "Articles";
    public static final String TITLE_MY_DYNAMIC_TITLE_HOT_POST = "My hot posts";
    public static final String TITLE_HIS_DYNAMIC_TITLE_HOT_POST = "Hot posts";
    public static final String TITLE_DYNAMIC_MORE = "More";

    private final int type;
    private final String title;
    private final String titleMore;

    public DynamicTitle(int type, String title, String titleMore) {
        this.type = type;
        this.title = title;
        this.titleMore = titleMore;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleMore() {
        return titleMore;
    }
}
