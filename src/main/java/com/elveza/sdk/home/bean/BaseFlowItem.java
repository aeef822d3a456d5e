/*
 * Base type for every home flow entry. It stores the fields all entries share (type, ID, label,
 * page, pin flag, order, recommendation tags, bold flag, line count and removability) and
 * implements ItemParser, which subclasses override to turn one JSON object into items. Identity
 * rests on infoCode alone in equals and hashCode, and the shown subclasses that add fields call
 * super.equals first. clone gives a shallow copy.
 */
package com.elveza.sdk.home.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.sdk.home.ItemParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BaseFlowItem implements ItemParser, Cloneable {

    int orderNumber = -1; //Android 用上传的服务器排序
    @Nullable
    private String label; // 标签
    private int page; //不需要赋值

    private int infoType; //信息分类
    @Nullable
    private String infoCode; //信息ID
    private boolean isTop; //是否第一分页置顶
    long recommendTime; //推荐理由数量未变更时跟第一次展示的时间一致
    @Nullable
    List<RecommendTag> recommendTags; //推荐理由列表
    boolean isBold; //是否加粗,默认不加粗
    /**
     * The transient modifier keeps this field out of Java serialization; it holds -1 until
     * setLineCount is called.
     */
    transient int lineCount = -1; //列表显示的行数

    //true:可以删除(默认), false:不能删除
    boolean supportRemove = true;

    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    @Nullable
    public String getInfoCode() {
        return infoCode;
    }

    public void setInfoCode(@Nullable String infoCode) {
        this.infoCode = infoCode;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    public void setLabel(@Nullable String label) {
        this.label = label;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public long getRecommendTime() {
        return recommendTime;
    }

    public void setRecommendTime(long recommendTime) {
        this.recommendTime = recommendTime;
    }

    /**
     * Creates and stores an empty list on first access when none was set, so the result is never
     * null; DeleteRecommendArg.make loops over it without a check, and additions made through it
     * persist on the item.
     */
    @NonNull
    public List<RecommendTag> getRecommendTags() {
        if (recommendTags == null) {
            recommendTags = new ArrayList<>();
        }
        return recommendTags;
    }

    public void setRecommendTags(List<RecommendTag> recommendTags) {
        this.recommendTags = recommendTags;
    }

    public boolean isBold() {
        return isBold;
    }

    public void setBold(boolean bold) {
        isBold = bold;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public int getLineCount() {
        return lineCount;
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    public boolean isSupportRemove() {
        return supportRemove;
    }

    public void setSupportRemove(boolean supportRemove) {
        this.supportRemove = supportRemove;
    }

    /**
     * The base parser returns null, meaning no items; each registered subclass overrides it.
     */
    @Override
    public BaseFlowItem[] parseItem(@NonNull JSONObject jsonObject) {
        return null;
    }

    /**
     * 根据消息id 进行同一个消息的判断
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BaseFlowItem that = (BaseFlowItem) o;

        // Two items of the same class whose infoCode is null in both count as equal; the getClass
        // check above means a subclass instance never equals a base instance with the same code.
        return infoCode != null ? infoCode.equals(that.infoCode) : that.infoCode == null;
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: a null infoCode hashes to 0.
        return infoCode != null ? infoCode.hashCode() : 0;
    }

    @Override
    public Object clone() throws CloneNotSupportedException{
        // Object.clone copies fields shallowly, so the clone shares the recommendTags list and any
        // other referenced objects with the original.
        return super.clone();
    }
}
