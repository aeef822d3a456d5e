/*
 * Builds one ID card record from two recognition results, front and back, from either the server
 * or the local recognizer. Both fillInfo overloads run the same field groups through pick, so a
 * blank recognized value keeps whatever is already stored. A second scan of one side therefore
 * only fills what the first scan missed. Order is free: front then back or back then front gives
 * the same record. Only imguri is left to its setter.
 */
package com.elveza.android.kaihu.entity;

import android.text.TextUtils;

import com.elveza.recognize.beans.CardInfo;

/**
 * 身份证识别信息。正面给出姓名、性别、民族、生日、地址和号码，背面给出签发机关和有效期；
 * fillInfo 只覆盖所给一面的字段，两面依次填入后得到完整信息。
 */
public class IdCardInfo {
    private String name;
    private String sex;
    private String people;
    private String birthday;
    private String address;
    private String id_number;
    private String issue_authority;
    private String validstartdate;
    private String validenddate;
    /**
     * Set only through setImguri; neither fillInfo overload touches it.
     */
    private String imguri;
    /**
     * Transient, so Java serialization leaves it out. It defaults to false, so a server result
     * never marked with setFront is merged as a back side.
     */
    private transient boolean front;

    /**
     * 用服务端识别结果填入：按 info 的正反面覆盖相应字段（空值不覆盖）。
     */
    public void fillInfo(IdCardInfo info) {
        // A null result leaves every field unchanged.
        if (info == null) {
            return;
        }
        // Only the group for the given side is merged. Fields of the other side stay as they are,
        // even if info carries values for them.
        if (info.front) {
            name = pick(info.name, name);
            sex = pick(info.sex, sex);
            people = pick(info.people, people);
            birthday = pick(info.birthday, birthday);
            address = pick(info.address, address);
            id_number = pick(info.id_number, id_number);
        } else {
            issue_authority = pick(info.issue_authority, issue_authority);
            validstartdate = pick(info.validstartdate, validstartdate);
            validenddate = pick(info.validenddate, validenddate);
        }
    }

    /**
     * 用本地识别结果填入：按卡片的正反面覆盖相应字段（空值不覆盖）。
     */
    public void fillInfo(CardInfo info) {
        // A null card leaves the record unchanged, as in the overload above.
        if (info == null) {
            return;
        }
        // The card decides its own side here, so no setFront call is needed for local results.
        if (info.isFront()) {
            name = pick(info.getName(), name);
            sex = pick(info.getSex(), sex);
            people = pick(info.getPeople(), people);
            birthday = pick(info.getBirthday(), birthday);
            address = pick(info.getAddress(), address);
            id_number = pick(info.getId_number(), id_number);
        } else {
            issue_authority = pick(info.getIssue_authority(), issue_authority);
            validstartdate = pick(info.getValidstartdate(), validstartdate);
            validenddate = pick(info.getValidenddate(), validenddate);
        }
    }

    /**
     * TextUtils.isEmpty treats null and "" alike. For example, pick(null, "A") and pick("", "A")
     * both give "A", while pick("B", "A") gives "B".
     */
    private static String pick(String value, String old) {
        return TextUtils.isEmpty(value) ? old : value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPeople() {
        return people;
    }

    public void setPeople(String people) {
        this.people = people;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getId_number() {
        return id_number;
    }

    public void setId_number(String id_number) {
        this.id_number = id_number;
    }

    public String getIssue_authority() {
        return issue_authority;
    }

    public void setIssue_authority(String issue_authority) {
        this.issue_authority = issue_authority;
    }

    public String getValidstartdate() {
        return validstartdate;
    }

    public void setValidstartdate(String validstartdate) {
        this.validstartdate = validstartdate;
    }

    public String getValidenddate() {
        return validenddate;
    }

    public void setValidenddate(String validenddate) {
        this.validenddate = validenddate;
    }

    public String getImguri() {
        return imguri;
    }

    public void setImguri(String imguri) {
        this.imguri = imguri;
    }

    public void setFront(boolean front) {
        this.front = front;
    }
}
