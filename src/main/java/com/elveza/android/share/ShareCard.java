package com.elveza.android.share;

/**
 * The texts of a news share poster with their colours and font sizes (dp): a head line (the
 * date), a title and a digest. Title and digest shrink from their size down to their minimum
 * until they fit.
 */
public class ShareCard {

    private String content;
    private int contentColor;
    private int contentSize;
    private String title;
    private int titleColor;
    private int titleSize;
    private int minTitleSize;
    private String desc;
    private int descColor;
    private int descSize;
    private int minDescSize;

    public ShareCard addHeader(String text, int color, int size) {
        this.content = text;
        this.contentColor = color;
        this.contentSize = size;
        return this;
    }


    public ShareCard addTitle(String text, int color, int size, int minSize) {
        this.title = text;
        this.titleColor = color;
        this.titleSize = size;
        this.minTitleSize = minSize;
        return this;
    }

    public ShareCard addDigest(String text, int color, int size, int minSize) {
        this.desc = text;
        this.descColor = color;
        this.descSize = size;
        this.minDescSize = minSize;
        return this;
    }


    public String getContent() {
        return content;
    }

    public int getContentColor() {
        return contentColor;
    }

    public int getContentSize() {
        return contentSize;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public int getMinTitleSize() {
        return minTitleSize;
    }

    public String getDesc() {
        return desc;
    }

    public int getDescColor() {
        return descColor;
    }

    public int getDescSize() {
        return descSize;
    }

    public int getMinDescSize() {
        return minDescSize;
    }
}
