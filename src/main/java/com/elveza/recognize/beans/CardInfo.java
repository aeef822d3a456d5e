package com.elveza.recognize.beans;

/**
 * The fields read from an identity card: the front holds the person, the back the issuing
 * authority and the validity dates.
 */
public class CardInfo {

    private boolean front;
    private String name;
    private String sex;
    private String people;
    private String birthday;
    private String address;
    private String id_number;
    private String issue_authority;
    private String validstartdate;
    private String validenddate;

    public boolean isFront() {
        return front;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getPeople() {
        return people;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAddress() {
        return address;
    }

    public String getId_number() {
        return id_number;
    }

    public String getIssue_authority() {
        return issue_authority;
    }

    public String getValidstartdate() {
        return validstartdate;
    }

    public String getValidenddate() {
        return validenddate;
    }
}
