/*
 * Holds the three captions of the self-selected stock section header in final fields set once by
 * the constructor. The public constants supply the usual captions: a section name for one's own
 * page, a shorter one for another user's page, and the two column captions.
 */
package com.elveza.android.gubainfo.adapter.homepage.dynamic.bean;

/**
 * Header of the self-selected stock section: the section name and the captions of its two
 * columns.
 */
public class DynamicSelfStockTitle {

    public static final String TITLE_DYNAMIC_MY_SELF_STOCK = "My stocks";
    public static final String TITLE_DYNAMIC_HIS_SELF_STOCK = "Stocks";
    public static final String TITLE_SELF_STOCK_FOCUS_DAYS = "Days followed";
    public static final String TITLE_SELF_STOCK_CURRENT_PRICE = "Price";

    /**
     * The getters return these values unchanged, and any of them may be null when the constructor
     * got null.
     */
    private final String title;
    private final String titleMiddle;
    private final String titleMore;

    public DynamicSelfStockTitle(String title, String titleMiddle, String titleMore) {
        this.title = title;
        this.titleMiddle = titleMiddle;
        this.titleMore = titleMore;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleMiddle() {
        return titleMiddle;
    }

    public String getTitleMore() {
        return titleMore;
    }
}
