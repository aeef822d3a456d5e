/*
 * Holds one row of the table that stores which indicator keys are shown, and in what order, for a
 * project site, uid and work site. The four-argument constructor fills uid, workSiteId and
 * workSiteSubNo with the WHOLE_ constants, while the seven-argument constructor takes them from
 * the caller. Display state is kept as the int 1 or 0 that the table column holds, and
 * setKeyDisplay and isDisplay convert it to and from boolean. createTableSql defines the schema
 * with the five identifying fields as primary key, and updateTableSql creates the table on one
 * specific upgrade step.
 */
package com.elveza.stock.selfstock.bean;

import java.io.Serializable;

/**
 * <pre>
 * 功能：存放自选股个性化看盘设置的表格对应的数据结构PO类
 *
 * </pre>
 */
public class SelfDisplayKeyConfigPo implements Serializable{

    /**
     * Values the short constructor writes into the uid and work-site fields, so every row built
     * that way shares this same key prefix and differs only in projectSiteId and keyId.
     */
    public static final String WHOLE_UID = "whole_uid";
    public static final String WHOLE_WORKSITE_ID = "whole_workSite_id";
    public static final int WHOLE_WORKSITE_SUBNO = 1;

    /**
     * Only these two values are written by setKeyDisplay, but setKeyDisplayState and the
     * constructors accept any int.
     */
    public static final int DISPLAY_STATE_VALUE = 1;
    public static final int NOT_DISPLAY_STATE_VALUE = 0;

    public static final String SELF_STOCK_TABLE_PS_ID = "self_stock_table_ps_id";// 自选股默认项目项点ID
    private String projectSiteId;           //项目项点ID
    private String uid;                     // uid
    private String workSiteId;              // 工位ID
    private int workSiteSubNo;              // 工位子索引ID
    private int keyId;                      // 指标项目ID
    private String keyName;                 // 指标项目名称
    private int keyDisplayState;            //指标项目是否显示，1=显示0=不显示

    private int sortIndex;                  //指标项目排序索引
    /**
     * clickState has no column in createTableSql, so it lives only in memory and is 0 on every new
     * object; sortIndex starts at 0 because neither constructor sets it.
     */
    private int clickState = 0;                        //点击控制,0:正常显示

    /**
     * @param projectSiteId     项目项点ID
     * @param keyId             指标项目ID
     * @param keyName           指标项目名称
     * @param keyDisplayState   指标项目是否显示，1=显示0=不显示
     */
    public SelfDisplayKeyConfigPo(String projectSiteId, int keyId, String keyName, int keyDisplayState) {
        this.projectSiteId = projectSiteId;
        this.uid = SelfDisplayKeyConfigPo.WHOLE_UID;
        this.workSiteId = SelfDisplayKeyConfigPo.WHOLE_WORKSITE_ID;
        this.workSiteSubNo = SelfDisplayKeyConfigPo.WHOLE_WORKSITE_SUBNO;
        this.keyId = keyId;
        this.keyName = keyName;
        this.keyDisplayState = keyDisplayState;
    }

    /**
     * @param projectSiteId     项目项点ID
     * @param uid               uid
     * @param workSiteId        工位ID
     * @param workSiteSubNo     工位子索引ID
     * @param keyId             指标项目ID
     * @param keyName           指标项目名称
     * @param keyDisplayState   指标项目是否显示，1=显示0=不显示
     */
    public SelfDisplayKeyConfigPo(String projectSiteId, String uid, String workSiteId,
                                  int workSiteSubNo, int keyId, String keyName, int keyDisplayState) {
        this.projectSiteId = projectSiteId;
        this.uid = uid;
        this.workSiteId = workSiteId;
        this.workSiteSubNo = workSiteSubNo;
        this.keyId = keyId;
        this.keyName = keyName;
        this.keyDisplayState = keyDisplayState;
    }

    /**
     * 返回-项目项点ID
     */
    public String getProjectSiteId() {
        return projectSiteId;
    }

    /**
     * 返回-uid
     */
    public String getUid() {
        return uid;
    }

    /**
     * 返回-工位ID
     */
    public String getWorkSiteId() {
        return workSiteId;
    }

    /**
     * 返回-工位子索引ID
     */
    public int getWorkSiteSubNo() {
        return workSiteSubNo;
    }

    /**
     * 返回-指标项目ID
     */
    public int getKeyId() {
        return keyId;
    }

    /**
     * 返回-指标项目名称
     */
    public String getKeyName() {
        return keyName;
    }

    /**
     * 设置-指标项目名称
     */
    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    /**
     * 返回-指标项目是否显示，1=显示0=不显示
     */
    public int getKeyDisplayState() {
        return keyDisplayState;
    }

    /**
     * 设置-指标项目是否显示，1=显示0=不显示
     */
    public void setKeyDisplayState(int keyDisplayState) {
        this.keyDisplayState = keyDisplayState;
    }

    /**
     * 设置-指标项目是否显示，1=显示0=不显示
     */
    public void setKeyDisplay(boolean keyDisplay) {
        // true stores 1 and false stores 0, matching the column's meaning where DEFAULT 1 means
        // shown.
        this.keyDisplayState = keyDisplay ? DISPLAY_STATE_VALUE : NOT_DISPLAY_STATE_VALUE;
    }

    /**
     * 返回-指标项目是否显示
     */
    public boolean isDisplay() {
        // Any state other than 1, including an out-of-range value such as 2, reads as not
        // displayed.
        return keyDisplayState == DISPLAY_STATE_VALUE;
    }

    /**
     * 返回-指标项目排序索引
     */
    public int getSortIndex() {
        return sortIndex;
    }

    /**
     * 设置-指标项目排序索引
     */
    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    /**
     * 返回-指标项目点击状态
     */
    public int getClickState() {
        return clickState;
    }

    /**
     * 返回-指标项目是否为点击状态
     */
    public boolean isSortState() {
        // Any nonzero clickState counts, not just 1; only 0 means normal display.
        return clickState != 0;
    }

    /**
     * 设置-指标项目点击状态
     */
    public void setClickState(int clickState) {
        this.clickState = clickState;
    }

    public static String createTableSql(){
        // The primary key spans projectSiteId, uid, workSiteId, workSiteSubNo and keyId, so two
        // rows may share a keyId only if one of the other four differs.
        return "CREATE TABLE IF NOT EXISTS SelfDisplayKeyConfigTable(projectSiteId VARCHAR NOT NULL," +
                "uid VARCHAR NOT NULL," +
                "workSiteId VARCHAR NOT NULL," +
                "workSiteSubNo INTEGER DEFAULT 1," +
                "keyId INTEGER," +
                "keyName VARCHAR NOT NULL," +
                "keyDisplayState INTEGER DEFAULT 1," +
                "sortIndex INTEGER," +
                "CONSTRAINT pk_t0 PRIMARY KEY " +
                "(projectSiteId,uid,workSiteId,workSiteSubNo,keyId)" +
                ");";
    }

    public static String updateTableSql(int oldVersion) {
        // Only an upgrade from schema version 6 yields a statement, which creates this table;
        // every other version gets null. IF NOT EXISTS makes running it on a database that already
        // has the table do nothing.
        if (oldVersion == 6) {
            return createTableSql();
        }
        return null;
    }
}
