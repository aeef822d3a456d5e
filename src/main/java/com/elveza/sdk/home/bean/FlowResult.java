/*
 * Holds one parsed batch of feed results: the item list, a condition string, a count, a portrait
 * flag and the raw response text. It also carries a second group for fixed items (their list, raw
 * text, count and a replace flag) and the identifiers of items to delete. Every member is a plain
 * field behind a getter and setter. Nothing is derived, checked or copied here, so each setter
 * stores exactly what it is given and the fields stay independent of one another.
 */
package com.elveza.sdk.home.bean;

import androidx.annotation.Nullable;

import java.util.List;

public class FlowResult {

    /**
     * Public as well as reachable through getData and setData, so callers may replace the list
     * directly without going through the setter.
     */
    @Nullable
    public List<BaseFlowItem> data;

    @Nullable
    String condition;

    /**
     * Starts at -1, not 0, so a result whose count was never stored reads -1 until setCount writes
     * a real value.
     */
    int count = -1;

    boolean hasPortrait;

    @Nullable
    String originResponse;

    /**
     * 删除项的标识列表
     */
    @Nullable
    List<String> deletedInfoList;

    /**
     * 是否要替换固定数据
     */
    boolean isReplaceFixedOldData;
    /**
     * 固定数据的数量
     */
    int fixedItemCount;
    /**
     * 固定数据的原始数据
     */
    @Nullable
    String originFixItems;
    /**
     * 固定数据
     */
    @Nullable
    List<BaseFlowItem> fixItems;

    /**
     * Returns the number exactly as set; it is not computed from fixItems, so keeping it equal to
     * that list's size is up to whoever fills both fields.
     */
    public int getFixedItemCount() {
        return fixedItemCount;
    }

    public void setFixedItemCount(int fixedItemCount) {
        this.fixedItemCount = fixedItemCount;
    }

    @Nullable
    public String getCondition() {
        return condition;
    }

    public void setCondition(@Nullable String condition) {
        this.condition = condition;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Nullable
    public List<BaseFlowItem> getData() {
        return data;
    }

    public void setData(@Nullable List<BaseFlowItem> data) {
        this.data = data;
    }

    public boolean isHasPortrait() {
        return hasPortrait;
    }

    public void setHasPortrait(boolean hasPortrait) {
        this.hasPortrait = hasPortrait;
    }

    @Nullable
    public String getOriginResponse() {
        return originResponse;
    }

    public void setOriginResponse(String originResponse) {
        this.originResponse = originResponse;
    }

    @Nullable
    public List<String> getDeletedInfoList() {
        return deletedInfoList;
    }

    /**
     * 设置删除项的标识列表
     */
    public void setDeletedInfoList(@Nullable List<String> deletedInfoList) {
        this.deletedInfoList = deletedInfoList;
    }

    @Nullable
    public List<BaseFlowItem> getFixItems() {
        return fixItems;
    }

    public void setFixItems(List<BaseFlowItem> fixItems) {
        this.fixItems = fixItems;
    }

    public boolean isReplaceFixedOldData() {
        return isReplaceFixedOldData;
    }

    public void setReplaceFixedOldData(boolean replaceFixedOldData) {
        isReplaceFixedOldData = replaceFixedOldData;
    }

    @Nullable
    public String getOriginFixItems() {
        return originFixItems;
    }

    public void setOriginFixItems(@Nullable String originFixItems) {
        this.originFixItems = originFixItems;
    }
}
