/*
 * Represents one watchlist group row keyed by uid and groupId, plus data attached to it only in
 * memory: its stock list, index data and display-key settings. createTableSql gives the full
 * schema, and updateTableSql adds one column per old schema version. isWantUpdate decides whether
 * the group's stocks must be fetched again by checking the stored app version and three group
 * version strings. getStockState becomes 1 whenever a non-null stock list is attached or seen. The
 * default group, recognised by its name, keeps index and display-key data per marketFilterId in
 * maps, while other groups keep one value. Equality and hashing use uid and groupId only.
 */
package com.elveza.stock.selfstock.bean;

import com.elveza.android.util.AppInfo;
import com.elveza.android.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能：存放自选股分组的表格对应的数据结构PO类
 */
public class SelfStockGroupPo implements Serializable {
    private String uid;
    private String groupId;
    private String groupName;
    private String groupVersion;
    private String groupSource;
 
    /**
     * No table column exists for this flag, so it starts false on every object, including ones
     * read back from the database.
     */
    private boolean isUsing = false;// 初始标记当前组是否正在使用
 
    public static final String LOGIN_GROUP_ID_SUFFIX = "GroupId";
    public static final String DEFAULT_GROUP_NAME = "自选股";
    public static final String ANONYMOUS_UID = "eastmoneyAnonymousUid";
    public static final String ANONYMOUS_GROUP_ID = "eastmoneyAnonymousGroupId";

    /**
     * Stored as a string but treated as an integer by increaseLocalVersion, so the first increase
     * turns "-1" into "0".
     */
    private String localVersion = "-1"; //本地版本记录，初始为-1，每次被修改则自增
    private String appVersionName; //在其表中存的app版本

    public static final int HAVE_STATE_VALUE = 1;
    public static final int NOT_HAVE_STATE_VALUE = 0;

    /**
     * Both flags use 1 for yes and 0 for no; isHold and isGetStock test for exactly 1.
     */
    private int getStockState;  // 此股票组是否已经从服务端返回了具体的自选股数据：0=尚未获取数据,1=已经从服务端返回了具体的自选股数据
    private int holdState;   // 此股票组是否是持仓组：0=否，1=是
    private int sortIndex; // 此股票组的排序顺序

    public static String createTableSql(){
        return "CREATE TABLE IF NOT EXISTS SelfStockGroupTable(uid VARCHAR NOT NULL," +
                "groupId VARCHAR NOT NULL," +
                "groupName VARCHAR NOT NULL," +
                "groupVersion VARCHAR NOT NULL," +
                "groupSource VARCHAR," +
                "localVersion VARCHAR NOT NULL DEFAULT '-1'," +
                "getStockState INTEGER DEFAULT 0," +
                "holdState INTEGER DEFAULT 0," +
                "sortIndex INTEGER," +
                "appVersionName VARCHAR NOT NULL DEFAULT '1.0'," +
                "CONSTRAINT pk_t0 PRIMARY KEY (uid, groupId)" +
                ");";
    }

    /**
     * Each old version maps to the one ALTER that adds the column introduced after it. For
     * example, version 3 adds getStockState only, and versions with no entry, such as 5, return
     * null.
     */
    public static String updateTableSql(int oldVersion) {
        if (oldVersion == 2) {
            return "ALTER TABLE SelfStockGroupTable ADD COLUMN localVersion VARCHAR NOT NULL DEFAULT '-1';";
        }else if (oldVersion == 3) {
            return "ALTER TABLE SelfStockGroupTable ADD COLUMN getStockState INTEGER DEFAULT 0;";
        }else if(oldVersion == 4) {
            return "ALTER TABLE SelfStockGroupTable ADD COLUMN sortIndex INTEGER;";
        }else if(oldVersion == 7){
            return "ALTER TABLE SelfStockGroupTable ADD COLUMN appVersionName VARCHAR NOT NULL DEFAULT '1.0';";
        }
        return null;
    }

    /**
     * groupSource stays null, localVersion stays "-1" and both state flags stay 0 until they are
     * set separately.
     */
    public SelfStockGroupPo(String uid, String groupId, String groupName, String groupVersion, String appVersionName) {
        this.uid = uid;
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupVersion = groupVersion;
        this.appVersionName = appVersionName;
    }

    public SelfStockGroupPo(String uid, String groupId, String groupName, String groupVersion, String groupSource, String appVersionName) {
        this(uid, groupId, groupName, groupVersion, appVersionName);
        this.groupSource = groupSource;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGroupId() {
        // Null reads as an empty string here, but equals and hashCode work on the raw field.
        return groupId == null ? "" : groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName == null ? "" : groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupVersion() {
        return groupVersion;
    }

    public void setGroupVersion(String groupVersion) {
        this.groupVersion = groupVersion;
    }

    public String getGroupSource() {
        return groupSource;
    }

    public void setGroupSource(String groupSource) {
        this.groupSource = groupSource;
    }

    public boolean isHold() {
        return holdState == 1;
    }

    public int getHoldState() {
        return holdState;
    }

    public void setHoldState(int holdState) {
        this.holdState = holdState;
    }

    /**
     * 是否为默认组
     */
    public boolean isDefaultGroup() {
        // Matching is by name alone, so any group named like the default takes the default-group
        // branches in the index and display-key lookups below.
        return !StringUtils.isEmpty(groupName) && groupName.equals(DEFAULT_GROUP_NAME);
    }

    /**
     * 是否为未登录分组
     */
    public boolean isAnonymousGroup() {
        return !StringUtils.isEmpty(groupId) && groupId.equals(ANONYMOUS_GROUP_ID);
    }

    /**
     * 当前组是否为正在使用组
     */
    public boolean isUsing() {
        return isUsing;
    }

    /**
     * 设置当前组是否为正在使用组
     */
    public void setUsing(boolean isUsing) {
        this.isUsing = isUsing;
    }

    /**
     * 是否应该要自选股信息
     */
    public boolean isWantUpdate(String netUid_groupVersion) {
        // A group with no stored app version is always refetched.
        if(appVersionName == null){//本地没有版本信息，必然要获取详细信息
            return true;
        }

        String currentVersionName = AppInfo.getVersionName();
        // A group saved under another app version is refetched; a null current version name skips
        // this check.
        if (currentVersionName != null && !appVersionName.equals(currentVersionName)) {
            //版本升级了
            return true;
        }
        // Skipping the fetch needs the group to be a holding group or to already have its stocks,
        // plus the server version, group version and local version all non-empty and equal. For
        // example, "5", "5" and "5" return false, while a localVersion still at "-1" returns true.
        if ((isHold() || isGetStock()) && !StringUtils.isEmpty(netUid_groupVersion) && !StringUtils.isEmpty(localVersion) && !StringUtils.isEmpty(groupVersion)
                && netUid_groupVersion.equals(groupVersion) && localVersion.equals(groupVersion)) {
            //当前自选股是持仓组或者此组已经取过股票数据，且三种版本非空并且相等，无需请求
            return false;
        } else {
            //当前自选股是非持仓组而且自选股未获取数据
            //当前自选股版本格式不正确或版本不一致
            return true;
        }
    }

    public String getLocalVersion() {
        return localVersion;
    }

    public void setLocalVersion(String localVersion) {
        this.localVersion = localVersion;
    }

    /**
     * 版本号自增接口
     */
    public void increaseLocalVersion() {
        try {
            // A non-numeric localVersion such as null or "abc" makes Integer.valueOf throw, and
            // the version is left unchanged. "41" becomes "42", and Integer.MAX_VALUE wraps to
            // Integer.MIN_VALUE without an exception.
            setLocalVersion(String.valueOf(Integer.valueOf(localVersion) + 1));
        } catch (Exception e) {
            return;
        }
    }

    /**
     * 返回-当前组包含股票数量
     */
    public int getStockCount() {
        // Counts 0 while no list has been attached, so 0 can mean either empty or not yet loaded.
        return selfStockPos != null ? selfStockPos.size() : 0;
    }

    private ArrayList<SelfStockPo> selfStockPos;
    /**
     * 返回-当前组包含的自选股集合
     */
    public ArrayList<SelfStockPo> getSelfStockPos() {
        return selfStockPos;
    }

    /**
     * 设置-当前组包含的自选股集合
     */
    public void setSelfStockPos(ArrayList<SelfStockPo> selfStockPos) {
        // A null list is ignored, so this setter cannot clear the list. Attaching any list, even
        // an empty one, marks the group as having its stocks.
        if (selfStockPos != null){
            setGetStockState(1);
            this.selfStockPos = selfStockPos;
        }
    }

    /**
     * 判断当前组是否存在这支股票
     */
    public SelfStockPo hasThisStock(String code) {
        // Linear scan that returns the first entry whose getCodeWithMarket equals code exactly,
        // skipping null entries and entries without a code.
        if (selfStockPos == null || code == null) {
            return null;
        }
        SelfStockPo spo;
        String cwm;
        for (int i = 0, size = selfStockPos.size(); i < size; i++) {
            spo = selfStockPos.get(i);
            if (spo == null) {
                continue;
            }
            cwm = spo.getCodeWithMarket();
            if (cwm == null) {
                continue;
            }
            if (code.equals(cwm)) {
                return spo;
            }
        }
        return null;
    }

    /**
     * 当前组是否已经获取到股票代码集合
     */
    public boolean isGetStock() {
        // Reading this has a side effect: a group with an attached list gets its state set to 1
        // even if the state was reset to 0 earlier.
        if (selfStockPos != null){
            setGetStockState(1);
        }
        return getStockState == 1;
    }

    public int getGetStockState() {
        return getStockState;
    }

    public void setGetStockState(int state) {
        this.getStockState = state;
    }

    /**
     * Memory-only flag with no table column, so it is false again whenever the group is rebuilt.
     */
    private boolean isHavedSynServerData = false;//是否已经将自选股列表同步到服务器，数据库不用存此字段

    public boolean isHavedSynServerData(){
        return isHavedSynServerData;
    }

    public void setIsHavedSynServerData(boolean isHaved){
        this.isHavedSynServerData = isHaved;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public String getAppVersionName(){
        return this.appVersionName;
    }

    /**
     * indexPo and displayKeyList serve non-default groups; indexMap and displayKeyMap serve the
     * default group keyed by marketFilterId.
     */
    private SelfStockIndexPo indexPo;                                   //分组的指数数据
    private Map<Integer, SelfStockIndexPo> indexMap;                    //默认组的指数数据，多组
    private Map<Integer, List<SelfDisplayKeyConfigPo>> displayKeyMap;   //自选股看盘个性化设置，默认组使用
    private List<SelfDisplayKeyConfigPo> displayKeyList;                //非默认组使用

    public void setSelfStockIndexPo(SelfStockIndexPo indexPo){
        this.indexPo = indexPo;
    }

    public void setSelfStockIndexMap(Map<Integer, SelfStockIndexPo> indexMap){
        this.indexMap = indexMap;
    }

    public SelfStockIndexPo getIndexPo() {
        return indexPo;
    }

    public Map<Integer,SelfStockIndexPo> getIndexMap() {
        return indexMap;
    }

    public SelfStockIndexPo getSelfStockIndexPo(int marketFilterId){
        // The default group looks up by marketFilterId and returns null when no map is set; other
        // groups return indexPo whatever id is passed.
        if(isDefaultGroup()){
            if(indexMap == null) return null;
            return indexMap.get(marketFilterId);
        }else{
            return indexPo;
        }
    }

    public void setSelfDisplayKeys(List<SelfDisplayKeyConfigPo> selfDisplayKeys){
        this.displayKeyList = selfDisplayKeys;
    }

    public void setSelfDisplayKeys(List<SelfDisplayKeyConfigPo> selfDisplayKeys,int marketFilterId){
        if(isDefaultGroup()){
            // For the default group the list is stored only if setSelfDisplayKeyMap supplied a map
            // first; otherwise the call has no effect.
            if(displayKeyMap == null) return;
            displayKeyMap.put(marketFilterId,selfDisplayKeys);
        }else{
            setSelfDisplayKeys(selfDisplayKeys);
        }
    }

    public List<SelfDisplayKeyConfigPo> getDisplayKeyList() {
        return displayKeyList;
    }

    public void setSelfDisplayKeyMap(Map<Integer, List<SelfDisplayKeyConfigPo>> selfDisplayKeyMap) {
        this.displayKeyMap = selfDisplayKeyMap;
    }

    public Map<Integer, List<SelfDisplayKeyConfigPo>> getDisplayKeyMap() {
        return displayKeyMap;
    }

    public List<SelfDisplayKeyConfigPo> getSelfDisplayKeys(int marketFilterId) {
        if(isDefaultGroup()){
            if(displayKeyMap == null) return null;
            return displayKeyMap.get(marketFilterId);
        }else{
            return displayKeyList;
        }
    }

    @Override
    public String toString() {
        return "uid:" + getUid() + " groupId:" + getGroupId() + " groupName:" + getGroupName() + " groupVersion:" + getGroupVersion();
    }

    @Override
    public boolean equals(Object o) {
        // A different object is cast to SelfStockGroupPo and matched on uid and groupId only,
        // ignoring name and versions, which keeps it consistent with hashCode.
        boolean isEquals = super.equals(o);
        if (!isEquals) {
            SelfStockGroupPo p = (SelfStockGroupPo) o;
            if (p == null) {
                return false;
            }
            String uid = p.getUid();
            String gid = p.getGroupId();
            if (uid.equals(this.uid) && gid.equals(this.groupId)) {
                isEquals = true;
            }
        }
        return isEquals;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields equals uses, with null counted as 0, e.g. result = 31 *
        // uid.hashCode() + groupId.hashCode().
        int result = uid == null ? 0 : uid.hashCode();
        return 31 * result + (groupId == null ? 0 : groupId.hashCode());
    }


}
