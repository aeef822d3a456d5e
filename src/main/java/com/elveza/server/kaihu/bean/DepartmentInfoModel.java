/*
 * Read-only record of one branch, reached through Department's list and filled reflectively.
 */
package com.elveza.server.kaihu.bean;

/**
 * 单个营业部的信息。
 */
public class DepartmentInfoModel {
    private String BranchNo;                    // 营业部编号
    private String BranchName;                  // 营业部名称
    private String BranchAddress;               // 地址
    private String BranchTel;                   // 电话
    private String City;                        // 城市
    /**
     * Coordinates and phone are kept as Strings, so any caller needing numbers must parse them and
     * handle empty or malformed text.
     */
    private String Latitude;                    // 纬度
    private String Longitude;                   // 经度

    public String getBranchNo() {
        return BranchNo;
    }

    public String getBranchName() {
        return BranchName;
    }

    public String getBranchAddress() {
        return BranchAddress;
    }

    public String getBranchTel() {
        return BranchTel;
    }

    public String getCity() {
        return City;
    }

    public String getLatitude() {
        return Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }
}
