/*
 * Carries one question record between JSON and Java through Gson, with each SerializedName string
 * fixing the JSON key for its field. Gson reads and writes the fields directly, so the accessors
 * are plain pass-throughs with no checks. Absent keys leave numbers at 0 and strings at null.
 * Because the class is Serializable and declares no serialVersionUID, the JVM derives one from the
 * class shape, so adding or removing a field stops older serialized copies from reading back.
 */
package com.elveza.service.guba.bean.qa.V2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuestionV2 implements Serializable {

    @SerializedName("QId")
    private long QId;
    @SerializedName("Summary")
    private String Summary;
    @SerializedName("UserId")
    private long UserId;
    /**
     * AnswererID and AnswererName are filled independently; nothing here keeps the two consistent.
     */
    @SerializedName("AnswererID")
    private long AnswererID;
    @SerializedName("AnswererName")
    private String AnswererName;
    @SerializedName("AnswerTotal")
    private int AnswerTotal;
    /**
     * The period, minute and count fields are ints, so Gson rejects a fractional JSON value such
     * as 2.5 for them, while CountDown and validCount are doubles and accept it.
     */
    @SerializedName("ValidatedPeriod")
    private int ValidatedPeriod;
    @SerializedName("RewardMinute")
    private int RewardMinute;
    /**
     * Stored exactly as given; this class neither counts it down nor relates it to CreateDate.
     */
    @SerializedName("CountDown")
    private double CountDown;
    @SerializedName("ClosedPeriod")
    private int ClosedPeriod;
    /**
     * Dates stay as raw strings from the JSON, with no parsing and no time zone handling.
     */
    @SerializedName("CreateDate")
    private String CreateDate;
    @SerializedName("ModifyDate")
    private String ModifyDate;
    @SerializedName("Money")
    private double Money;
    @SerializedName("StockCode")
    private String StockCode;
    @SerializedName("StockCodeStr")
    private String StockCodeStr;
    /**
     * The key is "GubaId" here but "GubaID" in AnswerV2, and Gson matches key case exactly.
     */
    @SerializedName("GubaId")
    private String GubaId;
    @SerializedName("ShowingStatus")
    private int ShowingStatus;
    @SerializedName("ReadCount")
    private int ReadCount;
    @SerializedName("IsFav")
    private int IsFav;
    @SerializedName("IsDenied")
    private int IsDenied;
    @SerializedName("DenyReason")
    private String DenyReason;
    @SerializedName("DenyTag")
    private String DenyTag;
    /**
     * Kept separate from ReadCount; no method here combines them.
     */
    @SerializedName("FakeReadCount")
    private int FakeReadCount;
    /**
     * sealedCount and validCount are lower-case fields under capitalized keys, so the annotation
     * supplies the key, and their setters need this. because the parameter and the field share a
     * name.
     */
    @SerializedName("SealedCount")
    private int sealedCount;
    @SerializedName("ValidCount")
    private double validCount;
    /**
     * Held as a single string; whatever list it encodes is not split here.
     */
    @SerializedName("UserListStr")
    private String UserListStr;
    @SerializedName("QAVersion")
    private int QAVersion;

    public long getAnswererID() {
        return AnswererID;
    }

    public void setAnswererID(long answererID) {
        AnswererID = answererID;
    }

    public String getAnswererName() {
        return AnswererName;
    }

    public void setAnswererName(String answererName) {
        AnswererName = answererName;
    }

    public int getAnswerTotal() {
        return AnswerTotal;
    }

    public void setAnswerTotal(int answerTotal) {
        AnswerTotal = answerTotal;
    }

    public int getClosedPeriod() {
        return ClosedPeriod;
    }

    public void setClosedPeriod(int closedPeriod) {
        ClosedPeriod = closedPeriod;
    }

    public double getCountDown() {
        return CountDown;
    }

    public void setCountDown(double countDown) {
        CountDown = countDown;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getDenyReason() {
        return DenyReason;
    }

    public void setDenyReason(String denyReason) {
        DenyReason = denyReason;
    }

    public String getDenyTag() {
        return DenyTag;
    }

    public void setDenyTag(String denyTag) {
        DenyTag = denyTag;
    }

    public int getFakeReadCount() {
        return FakeReadCount;
    }

    public void setFakeReadCount(int fakeReadCount) {
        FakeReadCount = fakeReadCount;
    }

    public String getGubaId() {
        return GubaId;
    }

    public void setGubaId(String gubaId) {
        GubaId = gubaId;
    }

    public int getIsDenied() {
        return IsDenied;
    }

    public void setIsDenied(int isDenied) {
        IsDenied = isDenied;
    }

    public int getIsFav() {
        return IsFav;
    }

    public void setIsFav(int isFav) {
        IsFav = isFav;
    }

    public String getModifyDate() {
        return ModifyDate;
    }

    public void setModifyDate(String modifyDate) {
        ModifyDate = modifyDate;
    }

    public double getMoney() {
        return Money;
    }

    public void setMoney(double money) {
        Money = money;
    }

    public int getQAVersion() {
        return QAVersion;
    }

    /**
     * this. is required because the parameter has the field's exact name; a bare assignment would
     * change only the parameter.
     */
    public void setQAVersion(int QAVersion) {
        this.QAVersion = QAVersion;
    }

    public long getQId() {
        return QId;
    }

    public void setQId(long qId) {
        QId = qId;
    }

    public int getReadCount() {
        return ReadCount;
    }

    public void setReadCount(int readCount) {
        ReadCount = readCount;
    }

    public int getRewardMinute() {
        return RewardMinute;
    }

    public void setRewardMinute(int rewardMinute) {
        RewardMinute = rewardMinute;
    }

    public int getSealedCount() {
        return sealedCount;
    }

    public void setSealedCount(int sealedCount) {
        this.sealedCount = sealedCount;
    }

    public int getShowingStatus() {
        return ShowingStatus;
    }

    public void setShowingStatus(int showingStatus) {
        ShowingStatus = showingStatus;
    }

    public String getStockCode() {
        return StockCode;
    }

    public void setStockCode(String stockCode) {
        StockCode = stockCode;
    }

    public String getStockCodeStr() {
        return StockCodeStr;
    }

    public void setStockCodeStr(String stockCodeStr) {
        StockCodeStr = stockCodeStr;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String summary) {
        Summary = summary;
    }

    public long getUserId() {
        return UserId;
    }

    public void setUserId(long userId) {
        UserId = userId;
    }

    public String getUserListStr() {
        return UserListStr;
    }

    public void setUserListStr(String userListStr) {
        UserListStr = userListStr;
    }

    public int getValidatedPeriod() {
        return ValidatedPeriod;
    }

    public void setValidatedPeriod(int validatedPeriod) {
        ValidatedPeriod = validatedPeriod;
    }

    public double getValidCount() {
        return validCount;
    }

    public void setValidCount(double validCount) {
        this.validCount = validCount;
    }
}
