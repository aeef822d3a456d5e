/*
 * Section entry for the function area list: the header constructor creates a section title row and
 * the HomePageData constructor a content item, and either kind also carries a first-section flag
 * and an optional header image URL that stays null until set.
 */
package com.elveza.android.berlin.ui.home.bean;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.elveza.home.bean.HomePageData;

/**
 * 功能区section
 */
public class FunctionSection extends SectionEntity<HomePageData> {

    /**
     * 是否是第一个Section
     */
    private boolean firstSection;

    @Nullable private String headerImageUrl;

    public FunctionSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public FunctionSection(HomePageData homePageData) {
        super(homePageData);
    }

    public void setFirstSection(boolean firstSection) {
        this.firstSection = firstSection;
    }

    public boolean isFirstSection() {
        return firstSection;
    }

    @Nullable
    public String getHeaderImageUrl() {
        return headerImageUrl;
    }

    public void setHeaderImageUrl(@Nullable String headerImageUrl) {
        this.headerImageUrl = headerImageUrl;
    }
}
