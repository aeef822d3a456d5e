package com.elveza.service.gmxx.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The category tree of the investor school: rc 1 for success, the server's message, and the
 * top-level categories with their sub-categories.
 */
public class GmxxMenu {

    @SerializedName("rc")
    private int rc;

    @SerializedName("me")
    private String me;

    @SerializedName("data")
    private List<GmxxMenuItem> data;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public List<GmxxMenuItem> getData() {
        return data;
    }

    /**
     * A category: its id, level, name, icon, whether it lists articles, and its sub-categories.
     * The parent's id and the depth in the shown tree are set by the screen that lays it out.
     */
    public static class GmxxMenuItem implements Serializable {

        @SerializedName("id")
        private int id;

        @SerializedName("level")
        private int level;

        @SerializedName("name")
        private String name;

        @SerializedName("iconUrl")
        private String iconUrl;

        @SerializedName("hasArticleList")
        private boolean hasArticleList;

        @SerializedName("subMenu")
        private List<GmxxMenuItem> subMenu;

        private String parentCategoryId;

        private int uiTreeLevel;

        public int getId() {
            return id;
        }

        public int getLevel() {
            return level;
        }

        public String getName() {
            return name;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public boolean isHasArticleList() {
            return hasArticleList;
        }

        public List<GmxxMenuItem> getSubMenu() {
            return subMenu;
        }

        public String getParentCategoryId() {
            return parentCategoryId;
        }

        public void setParentCategoryId(String parentCategoryId) {
            this.parentCategoryId = parentCategoryId;
        }

        public int getUiTreeLevel() {
            return uiTreeLevel;
        }

        public void setUiTreeLevel(int uiTreeLevel) {
            this.uiTreeLevel = uiTreeLevel;
        }
    }
}
