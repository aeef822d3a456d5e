/*
 * Holds one answer record as Gson reads it from JSON or writes it back, with each field's
 * SerializedName string fixing its exact JSON key. The JSON side therefore depends on those
 * strings and not on the Java field names. Gson fills the fields directly, so the getters and
 * setters serve only Java callers and do no conversion or checking. A key missing from the input
 * leaves its field at the Java default: 0 or 0.0 for numbers and null for strings. Dates and times
 * stay as the raw strings the JSON carried.
 */
package com.elveza.service.guba.bean.qa.V2;

import com.google.gson.annotations.SerializedName;

/**
 * Unlike QuestionV2 and UserV2, this class does not implement Serializable, so ObjectOutputStream
 * refuses it with NotSerializableException; Gson needs no such marker.
 */
public class AnswerV2 {

    /**
     * Identifiers such as AId, UserId and QId are long, so JSON ids beyond the int range still
     * fit; QId ties this answer to a question by number only, with no object reference.
     */
    @SerializedName("AId")
    private long AId;
    @SerializedName("Summary")
    private String Summary;
    /**
     * IsBest and the other status and flag fields are ints rather than booleans, so Gson fails on
     * a JSON true or false here, while 0, 1 or any other integer passes through unchecked.
     */
    @SerializedName("IsBest")
    private int IsBest;
    @SerializedName("Content")
    private String Content;
    @SerializedName("UserId")
    private long UserId;
    /**
     * Money and peepMoney are doubles, so amounts are binary floating point; 0.1 plus 0.2 gives
     * 0.30000000000000004, which matters if a caller sums them.
     */
    @SerializedName("Money")
    private double Money;
    /**
     * Kept as the raw JSON string with no date parsing, so comparing two of these compares text,
     * not points in time.
     */
    @SerializedName("CreateDate")
    private String CreateDate;
    @SerializedName("Status")
    private int Status;
    @SerializedName("CheckTime")
    private String CheckTime;
    @SerializedName("CheckedId")
    private long CheckedId;
    @SerializedName("CheckedName")
    private String CheckedName;
    /**
     * OSN and OsName are read from two separate keys, and nothing here relates one to the other.
     */
    @SerializedName("OSN")
    private String OSN;
    @SerializedName("StockCodeStr")
    private String StockCodeStr;
    @SerializedName("StockCode")
    private String StockCode;
    @SerializedName("DeleteReason")
    private String DeleteReason;
    /**
     * The key here is "GubaID", whereas QuestionV2 uses "GubaId"; the two classes do not share
     * keys, and Gson matches key case exactly.
     */
    @SerializedName("GubaID")
    private String GubaID;
    @SerializedName("Guba_CommentsID")
    private String Guba_CommentsID;
    @SerializedName("Guba_CommentsAmount")
    private int Guba_CommentsAmount;
    @SerializedName("QId")
    private long QId;
    @SerializedName("FineStatus")
    private int FineStatus;
    @SerializedName("SetTop")
    private int SetTop;
    @SerializedName("OsName")
    private String OsName;
    /**
     * The field is lower-case isFav while the key is "IsFav"; only the annotation links them, so
     * without it Gson would look for the key "isFav" instead.
     */
    @SerializedName("IsFav")
    private int isFav;
    @SerializedName("IsLike")
    private int IsLike;
    @SerializedName("LikeCount")
    private int LikeCount;
    @SerializedName("ApproveStatus")
    private int ApproveStatus;
    @SerializedName("ComplainStatus")
    private int ComplainStatus;
    @SerializedName("ForwardType")
    private int ForwardType;
    @SerializedName("QAVersion")
    private int QAVersion;
    @SerializedName("ModifyDate")
    private String ModifyDate;
    @SerializedName("QUserID")
    private long QUserID;
    @SerializedName("AppId")
    private String AppId;
    /**
     * Stored apart from LikeCount; nothing in this class adds the two together.
     */
    @SerializedName("FakeLikeCount")
    private int FakeLikeCount;
    /**
     * The JSON key "To_UserId" has an underscore that the field name drops; only the annotation
     * maps one to the other.
     */
    @SerializedName("To_UserId")
    private long ToUserId;
    @SerializedName("RuleID")
    private long RuleID;
    @SerializedName("UserListStr")
    private String UserListStr;
    /**
     * Like isFav, these three fields use lower-case names, so their setters must assign through
     * this. to reach the field.
     */
    @SerializedName("IsPeep")
    private int isPeep;
    @SerializedName("PeepTotal")
    private int peepTotal;
    @SerializedName("PeepMoney")
    private double peepMoney;
    @SerializedName("TagGroup")
    private String TagGroup;
    @SerializedName("ShowingStatus")
    private int ShowingStatus;
    /**
     * The key "Tag_Id" maps to TagId in the same way as "To_UserId" maps to ToUserId.
     */
    @SerializedName("Tag_Id")
    private long TagId;

    public long getAId() {
        return AId;
    }

    /**
     * The parameter is aId and the field is AId; Java names are case-sensitive, so the plain
     * assignment reaches the field without this.
     */
    public void setAId(long aId) {
        AId = aId;
    }

    public String getAppId() {
        return AppId;
    }

    public void setAppId(String appId) {
        AppId = appId;
    }

    public int getApproveStatus() {
        return ApproveStatus;
    }

    public void setApproveStatus(int approveStatus) {
        ApproveStatus = approveStatus;
    }

    public long getCheckedId() {
        return CheckedId;
    }

    public void setCheckedId(long checkedId) {
        CheckedId = checkedId;
    }

    public String getCheckedName() {
        return CheckedName;
    }

    public void setCheckedName(String checkedName) {
        CheckedName = checkedName;
    }

    public String getCheckTime() {
        return CheckTime;
    }

    public void setCheckTime(String checkTime) {
        CheckTime = checkTime;
    }

    public int getComplainStatus() {
        return ComplainStatus;
    }

    public void setComplainStatus(int complainStatus) {
        ComplainStatus = complainStatus;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getDeleteReason() {
        return DeleteReason;
    }

    public void setDeleteReason(String deleteReason) {
        DeleteReason = deleteReason;
    }

    public int getFakeLikeCount() {
        return FakeLikeCount;
    }

    public void setFakeLikeCount(int fakeLikeCount) {
        FakeLikeCount = fakeLikeCount;
    }

    public int getFineStatus() {
        return FineStatus;
    }

    public void setFineStatus(int fineStatus) {
        FineStatus = fineStatus;
    }

    public int getForwardType() {
        return ForwardType;
    }

    public void setForwardType(int forwardType) {
        ForwardType = forwardType;
    }

    public int getGuba_CommentsAmount() {
        return Guba_CommentsAmount;
    }

    public void setGuba_CommentsAmount(int guba_CommentsAmount) {
        Guba_CommentsAmount = guba_CommentsAmount;
    }

    public String getGuba_CommentsID() {
        return Guba_CommentsID;
    }

    public void setGuba_CommentsID(String guba_CommentsID) {
        Guba_CommentsID = guba_CommentsID;
    }

    public String getGubaID() {
        return GubaID;
    }

    public void setGubaID(String gubaID) {
        GubaID = gubaID;
    }

    public int getIsBest() {
        return IsBest;
    }

    public void setIsBest(int isBest) {
        IsBest = isBest;
    }

    public int getIsFav() {
        return isFav;
    }

    /**
     * The parameter has the field's exact name, so this. is required; without it the line would
     * assign the parameter to itself and leave the field unchanged.
     */
    public void setIsFav(int isFav) {
        this.isFav = isFav;
    }

    public int getIsLike() {
        return IsLike;
    }

    public void setIsLike(int isLike) {
        IsLike = isLike;
    }

    public int getLikeCount() {
        return LikeCount;
    }

    public void setLikeCount(int likeCount) {
        LikeCount = likeCount;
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

    public String getOSN() {
        return OSN;
    }

    /**
     * The parameter and the field share the name OSN, hence the this. qualifier.
     */
    public void setOSN(String OSN) {
        this.OSN = OSN;
    }

    public String getOsName() {
        return OsName;
    }

    public void setOsName(String osName) {
        OsName = osName;
    }

    public int getQAVersion() {
        return QAVersion;
    }

    public void setQAVersion(int QAVersion) {
        this.QAVersion = QAVersion;
    }

    public long getQId() {
        return QId;
    }

    public void setQId(long qId) {
        QId = qId;
    }

    public long getQUserID() {
        return QUserID;
    }

    /**
     * As with QAVersion above, the parameter matches the field name exactly, so this. selects the
     * field.
     */
    public void setQUserID(long QUserID) {
        this.QUserID = QUserID;
    }

    public long getRuleID() {
        return RuleID;
    }

    public void setRuleID(long ruleID) {
        RuleID = ruleID;
    }

    public int getSetTop() {
        return SetTop;
    }

    public void setSetTop(int setTop) {
        SetTop = setTop;
    }

    public int getShowingStatus() {
        return ShowingStatus;
    }

    public void setShowingStatus(int showingStatus) {
        ShowingStatus = showingStatus;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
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

    public long getTagId() {
        return TagId;
    }

    public void setTagId(long tagId) {
        TagId = tagId;
    }

    public String getTagGroup() {
        return TagGroup;
    }

    public void setTagGroup(String tagGroup) {
        TagGroup = tagGroup;
    }

    public long getToUserId() {
        return ToUserId;
    }

    public void setToUserId(long toUserId) {
        ToUserId = toUserId;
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

    public int getIsPeep() {
        return isPeep;
    }

    public void setIsPeep(int isPeep) {
        this.isPeep = isPeep;
    }

    public int getPeepTotal() {
        return peepTotal;
    }

    public void setPeepTotal(int peepTotal) {
        this.peepTotal = peepTotal;
    }

    public double getPeepMoney() {
        return peepMoney;
    }

    public void setPeepMoney(double peepMoney) {
        this.peepMoney = peepMoney;
    }
}
