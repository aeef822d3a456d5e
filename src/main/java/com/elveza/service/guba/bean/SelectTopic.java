/*
 * Gson-mapped data holder for one topic entry, with plain getters and setters and no logic.
 * Several JSON keys differ from the Java names, so renaming a field leaves the mapping intact, but
 * changing a @SerializedName value changes which JSON key is read.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SelectTopic {

    @SerializedName("gubacode")
    private String gubaCode;  //股吧代码

    @SerializedName("gubaname")
    private String gubaName; //股吧名称

    @SerializedName("htid")
    private String htId;      //话题id

    @SerializedName("topicType")
    private String topicType;

    @SerializedName("lead")
    private String lead; //话题引言

    @SerializedName("name")
    private String name; //话题名称

    @SerializedName("rectangleImg")
    private String rectangleImg;

    @SerializedName("rectangleImg2")
    private String rectangleImg2;

    /**
     * The int counters stay 0 when their key is absent from the JSON, which cannot be told apart
     * from a real zero.
     */
    @SerializedName("clickCount")
    private int clickCount; //话题阅读数

    @SerializedName("newAddPostCount")
    private int newAddPostCount; //话题新增了贴子数

    @SerializedName("participantCount")
    private int participantCount; //话题参与人数

    /**
     * Declared as a raw ArrayList, so Gson fills it with its generic values: JSON objects become
     * maps, numbers become Double and strings stay String. Callers must cast each element.
     */
    @SerializedName("stock_list")
    private ArrayList stockList; //动态股票列表

    /**
     * Same raw-list mapping as stockList, read from the stock_fix_list key.
     */
    @SerializedName("stock_fix_list")
    private ArrayList stockFixList; //固定股票列表

    /**
     * Like the other String fields, this is null when its key is missing from the JSON.
     */
    @SerializedName("word")
    private String word; //内容

    public String getHtId() {
        return htId;
    }

    public void setHtId(String xuanHua_huaTiId) {
        this.htId = xuanHua_huaTiId;
    }

    public String getRectangleImg() {
        return rectangleImg;
    }

    public void setRectangleImg(String rectangleImg) {
        this.rectangleImg = rectangleImg;
    }

    public String getRectangleImg2() {
        return rectangleImg2;
    }

    public void setRectangleImg2(String rectangleImg2) {
        this.rectangleImg2 = rectangleImg2;
    }

    public String getName() {
        return name;
    }

    public void setName(String huaTiName) {
        this.name = huaTiName;
    }

    public String getLead() {
        return lead;
    }

    public void setLead(String xuanHua_yinYan) {
        this.lead = xuanHua_yinYan;
    }

    public int getParticipantCount() {
        return participantCount;
    }

    public void setParticipantCount(int participantCount) {
        this.participantCount = participantCount;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public int getNewAddPostCount() {
        return newAddPostCount;
    }

    public void setNewAddPostCount(int newAddPostCount) {
        this.newAddPostCount = newAddPostCount;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this object.
     */
    public ArrayList getStockList() {
        return stockList;
    }

    public void setStockList(ArrayList stockList) {
        this.stockList = stockList;
    }

    public String getGubaCode() {
        return gubaCode;
    }

    public void setGubaCode(String gubaCode) {
        this.gubaCode = gubaCode;
    }

    public String getGubaName() {
        return gubaName;
    }

    public void setGubaName(String gubaName) {
        this.gubaName = gubaName;
    }

    public String getTopicType() {
        return topicType;
    }

    public void setTopicType(String topicType) {
        this.topicType = topicType;
    }

    public ArrayList getStockFixList() {
        return stockFixList;
    }

    public void setStockFixList(ArrayList stockFixList) {
        this.stockFixList = stockFixList;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
