package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A market style (风格) and the themes that lead it.
 */
public class MarketStyle {

    @SerializedName("Category")
    private String category;

    @SerializedName("ThemeList")
    private List<ThemeItem> themeList;

    public String getCategory() {
        return category;
    }

    public List<ThemeItem> getThemeList() {
        return themeList;
    }

    /** A theme of the style, with the name of its top-level theme. */
    public static class ThemeItem {

        @SerializedName("Code")
        private String code;

        @SerializedName("Name")
        private String name;

        @SerializedName("TopName")
        private String topName;

        @SerializedName("IsTopTheme")
        private boolean topTheme;

        @SerializedName("Rate")
        private String rate;

        /** The theme's change in percent. */
        public String getRate() {
            return rate;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getTopName() {
            return topName;
        }

        public boolean isTopTheme() {
            return topTheme;
        }
    }
}
