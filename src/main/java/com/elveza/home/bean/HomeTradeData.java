/*
 * Holds one trade-area entry: icon, app and web jump links, title, subtitle and label, each
 * possibly null. All fields are read-only through getters.
 */
package com.elveza.home.bean;

import androidx.annotation.Nullable;

/**
 * Extends BaseContentData so trade entries can sit in the same content lists as other home
 * modules.
 */
public class HomeTradeData extends HomeModuleContent.BaseContentData {

    @Nullable
    String icon;

    @Nullable
    String jumpappurl;

    @Nullable
    String jumpweburl;

    @Nullable
    String title;

    @Nullable
    String subtitle;

    @Nullable
    String label;

    @Nullable
    public String getIcon() {
        return icon;
    }

    @Nullable
    public String getJumpappurl() {
        return jumpappurl;
    }

    @Nullable
    public String getJumpweburl() {
        return jumpweburl;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getSubtitle() {
        return subtitle;
    }

    @Nullable
    public String getLabel() {
        return label;
    }
}
