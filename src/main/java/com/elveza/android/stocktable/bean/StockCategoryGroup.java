/*
 * A named group holds either a list of categories or an array of child groups, depending on the
 * constructor used. The field that constructor does not set stays null, and the name-only
 * constructor leaves both null.
 */
package com.elveza.android.stocktable.bean;

import java.util.List;

/**
 * 一组分类
 */
public class StockCategoryGroup {
    private String groupName;
    private List<StockCategory> categories;
    private StockCategoryGroup[] childGroups;
    private boolean needIndent;

    /**
     * 只有组名，没有分类和子组的组
     *
     * @param groupName 组名
     */
    public StockCategoryGroup(String groupName) {
        this.groupName = groupName;
    }

    public StockCategoryGroup(String groupName, List<StockCategory> categoryList) {
        this.groupName = groupName;
        this.categories = categoryList;
    }

    public StockCategoryGroup(String groupName, StockCategoryGroup[] stockCategoryGroupArray) {
        this.groupName = groupName;
        this.childGroups = stockCategoryGroupArray;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * Returns the same list object passed to the constructor, or null unless the list constructor
     * was used.
     */
    public List<StockCategory> getCategories() {
        return categories;
    }

    public StockCategoryGroup[] getChildGroups() {
        return childGroups;
    }

    public boolean isNeedIndent() {
        return needIndent;
    }

    public void setNeedIndent(boolean needIndent) {
        this.needIndent = needIndent;
    }

    @Override
    public String toString() {
        return "StockCategoryGroup{groupName='" + groupName + "'}";
    }
}
