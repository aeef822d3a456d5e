package com.elveza.android.gubainfo.adapter.homepage.dynamic.bean;

/**
 * The "more" line under a section of the user home dynamic list; the type picks what it opens
 * (1 the self-selected stocks, 2 the rest of the dynamic).
 */
public class DynamicTitleMore {

    public static final String MORE_SELF_STOCK_STR = "All stocks";
    public static final String MORE_CFH_STR = "More";

    private final int type;
    private final String titleBottomMore;

    public DynamicTitleMore(int type, String titleBottomMore) {
        this.type = type;
        this.titleBottomMore = titleBottomMore;
    }

    public int getType() {
        return type;
    }

    public String getTitleBottomMore() {
        return titleBottomMore;
    }
}
