/*
 * One row of the index table: up to three index code and name pairs for a group, keyed by uid,
 * groupId and marketFilterId. The key fields are fixed at construction, and only the pairs have
 * setters. equals goes through isThis, and hashCode mixes the same three key fields, reading null
 * ids as empty strings. createTableSql gives all three pairs at once, while updateTableSql builds
 * the table with two pairs and adds the third pair's columns in later steps.
 */
package com.elveza.stock.selfstock.bean;

import com.elveza.android.util.StringUtils;

import java.io.Serializable;

/**
 * <pre>
 * 功能：存放自选股指数信息的表格对应的数据结构PO类
 *
 * </pre>
 */
public class SelfStockIndexPo implements Serializable {
    private String uid;
    private String groupId;
    private int marketFilterId;
    private String indexCode1;
    private String indexName1;
    private String indexCode2;
    private String indexName2;
    private String indexCode3;
    private String indexName3;

    /**
     * Key fields have no setters, so a row cannot be moved to another group or market filter after
     * construction.
     */
    public SelfStockIndexPo(String uid,String groupId, int marketFilterId){
        this.uid = uid;
        this.groupId = groupId;
        this.marketFilterId = marketFilterId;
    }

    public String getUid() {
        // Null becomes "" so that hashCode and isThis never call a method on a null id.
        return uid == null ? "" : uid;
    }

    public String getGroupId() {
        return groupId == null ? "" : groupId;
    }

    public int getMarketFilterId() {
        return marketFilterId;
    }

    public String getIndexCode1(){
        return indexCode1;
    }

    public void setIndexCode1(String indexCode1){
        this.indexCode1 = indexCode1;
    }

    public String getIndexName1(){
        return indexName1;
    }

    public void setIndexName1(String indexName1){
        this.indexName1 = indexName1;
    }

    public String getIndexCode2(){
        return indexCode2;
    }

    public void setIndexCode2(String indexCode2){
        this.indexCode2 = indexCode2;
    }

    public String getIndexName2(){
        return indexName2;
    }

    public void setIndexName2(String indexName2){
        this.indexName2 = indexName2;
    }

    public String getIndexCode3(){
        return indexCode3;
    }

    public void setIndexCode3(String indexCode3){
        this.indexCode3 = indexCode3;
    }

    public String getIndexName3(){
        return indexName3;
    }

    public void setIndexName3(String indexName3){
        this.indexName3 = indexName3;
    }


    @Override
    public String toString() {
        return "uid:" + uid + " groupId:" + groupId + " marketFilterId:" + marketFilterId;
    }

    @Override
    public boolean equals(Object o) {
        boolean isEquals = super.equals(o);
        if (!isEquals) {
            SelfStockIndexPo p = (SelfStockIndexPo) o;
            if (p == null) {
                return false;
            }
            // Comparison uses the other object's key through isThis, so an object with an empty
            // uid or groupId, or a marketFilterId of 0 or less, equals nothing but itself.
            if (isThis(p.getUid(), p.getGroupId(), p.getMarketFilterId())) {
                isEquals = true;
            }
        }
        return isEquals;
    }

    @Override
    public int hashCode() {
        // Example: the same uid and groupId with marketFilterId 1 and 2 hash to values that differ
        // by exactly 1, because the id is added last.
        int result = getUid().hashCode();
        result = 31 * result + getGroupId().hashCode();
        result = 31 * result + getMarketFilterId();
        return result;
    }

    /**
     * 判断是否为当前索引对应的数据实体
     */
    public boolean isThis(String uid, String gid, int mfid) {
        // Rejects a marketFilterId of 0 or less, although the table column defaults to 1, so only
        // positive ids can match.
        if (StringUtils.isEmpty(uid) || StringUtils.isEmpty(gid) || mfid <= 0) {
            return false;
        }
        return uid.equals(getUid()) && gid.equals(getGroupId()) && mfid == getMarketFilterId();
    }

    public static String createTableSql(){
        return "CREATE TABLE IF NOT EXISTS SelfStockIndexTable(uid VARCHAR NOT NULL," +
                "groupId VARCHAR NOT NULL," +
                "marketFilterId INTEGER DEFAULT 1," +
                "indexCode1 VARCHAR," +
                "indexName1 VARCHAR," +
                "indexCode2 VARCHAR," +
                "indexName2 VARCHAR," +
                "indexCode3 VARCHAR," +
                "indexName3 VARCHAR," +
                "CONSTRAINT pk_t0 PRIMARY KEY " +
                "(uid, groupId,marketFilterId)" +
                ");";
    }

    public static String updateTableSql(int oldVersion) {
        // An upgrade from version 5 creates the table with two index pairs only. Version 8 then
        // adds indexCode3 and version 9 adds indexName3, so the third pair exists only after both
        // later steps run.
        if (oldVersion == 5) {
            // 第三组指数列由后续版本追加
            return "CREATE TABLE IF NOT EXISTS SelfStockIndexTable(uid VARCHAR NOT NULL," +
                    "groupId VARCHAR NOT NULL," +
                    "marketFilterId INTEGER DEFAULT 1," +
                    "indexCode1 VARCHAR," +
                    "indexName1 VARCHAR," +
                    "indexCode2 VARCHAR," +
                    "indexName2 VARCHAR," +
                    "CONSTRAINT pk_t0 PRIMARY KEY " +
                    "(uid, groupId,marketFilterId)" +
                    ");";
        }else if(oldVersion == 8){
            return "ALTER TABLE SelfStockIndexTable ADD COLUMN indexCode3 VARCHAR;";
        }else if(oldVersion == 9){
            return "ALTER TABLE SelfStockIndexTable ADD COLUMN indexName3 VARCHAR;";
        }
        return null;
    }

}
