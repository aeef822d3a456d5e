/*
 * Carries one recognised identity document, filled in by a single constructor call and then left
 * unchanged. The class has no getters, so toString is the only way it gives out the values.
 */
package com.elveza.server.kaihu.bean;

/**
 * 证件识别结果（可能经用户修改）：姓名、证件号、签发机关、地址、民族、有效期以及是否被修改。
 */
public class OCRInfoModel {
    private int Type;
    private String Name;
    private String IdNo;
    private String IssueAuthority;
    private String Address;
    private String People;
    private String ValidStartDate;
    private String ValidEndDate;
    private boolean IsModified;

    /**
     * Each argument goes into the field of the same position; the dates stay strings in whatever
     * format the caller passes, with no checks.
     */
    public OCRInfoModel(int type, String name, String idNo, String issueAuthority, String address, String people,
                        String validStartDate, String validEndDate, boolean isModified) {
        Type = type;
        Name = name;
        IdNo = idNo;
        IssueAuthority = issueAuthority;
        Address = address;
        People = people;
        ValidStartDate = validStartDate;
        ValidEndDate = validEndDate;
        IsModified = isModified;
    }

    @Override
    public String toString() {
        // Every field is printed, with the strings in single quotes; a null string shows as
        // Name='null'.
        return "OCRInfoModel{" +
                "Type=" + Type +
                ", Name='" + Name + '\'' +
                ", IdNo='" + IdNo + '\'' +
                ", IssueAuthority='" + IssueAuthority + '\'' +
                ", Address='" + Address + '\'' +
                ", People='" + People + '\'' +
                ", ValidStartDate='" + ValidStartDate + '\'' +
                ", ValidEndDate='" + ValidEndDate + '\'' +
                ", IsModified=" + IsModified +
                '}';
    }
}
