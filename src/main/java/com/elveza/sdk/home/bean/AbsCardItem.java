/*
 * Holds the shared fields of a card-style flow item whose body is a list of rows of type T,
 * together with a title, an icon, a "more" link with its text and a publish time. Subclasses fix T
 * and supply parsing, and subclasses such as ContestCardListItem get these package-private fields
 * filled through JsonUtil.fromJson.
 */
package com.elveza.sdk.home.bean;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * 定义泛型的列表信息流
 */
public abstract class AbsCardItem<T> extends BaseFlowItem {

    @Nullable
    String cardTitle;
    /**
     * Null when the JSON carried no rows; subclasses decide whether an empty or missing list is
     * kept.
     */
    @Nullable
    List<T> rows;
    @Nullable
    String moreUrl;
    @Nullable
    String iconUrl;
    @Nullable
    String moreText;
    @Nullable
    String publishTime;

    @Nullable
    public String getCardTitle() {
        return cardTitle;
    }

    @Nullable
    public List<T> getRows() {
        return rows;
    }

    @Nullable
    public String getMoreUrl() {
        return moreUrl;
    }

    @Nullable
    public String getIconUrl() {
        return iconUrl;
    }

    @Nullable
    public String getMoreText() {
        return moreText;
    }

    @Nullable
    public String getPublishTime() {
        return publishTime;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so the time is shown only when publishTime has
     * at least one character.
     */
    public boolean isShowTime() {
        return !TextUtils.isEmpty(publishTime);
    }

    public void setCardTitle(@Nullable String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public void setRows(@Nullable List<T> rows) {
        this.rows = rows;
    }

    public void setMoreUrl(@Nullable String moreUrl) {
        this.moreUrl = moreUrl;
    }

    public void setIconUrl(@Nullable String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setMoreText(@Nullable String moreText) {
        this.moreText = moreText;
    }

    public void setPublishTime(@Nullable String publishTime) {
        this.publishTime = publishTime;
    }
}
