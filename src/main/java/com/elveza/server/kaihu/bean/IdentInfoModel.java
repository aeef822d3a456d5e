/*
 * Built once through the constructor and never changed, as there are no setters; with no getters
 * either, its fields leave only through reflective serialization or toString.
 */
package com.elveza.server.kaihu.bean;

/**
 * 提交的身份资料：姓名、证件号、职业、学历、联系信息与基金协议选择。
 */
public class IdentInfoModel {
    private String Name;
    private String IdNo;
    private String Profession;
    private String Education;
    private String Telephone;
    private String ZipCode;
    private String Email;
    private String PostalAddress;
    private String OtherProfession;
    private boolean OpenFundProtocol;

    /**
     * Eight String arguments sit next to each other, so a swapped pair such as telephone and zip
     * code compiles and is stored in the wrong fields.
     */
    public IdentInfoModel(String name, String idNo, String profession, String education, String telephone,
                          String zipCode, String email, String postalAddress, String otherProfession,
                          boolean openFundProtocol) {
        Name = name;
        IdNo = idNo;
        Profession = profession;
        Education = education;
        Telephone = telephone;
        ZipCode = zipCode;
        Email = email;
        PostalAddress = postalAddress;
        OtherProfession = otherProfession;
        OpenFundProtocol = openFundProtocol;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order; a null String prints inside the quotes, e.g.
        // Email='null', so it cannot be told apart from the text null.
        return "IdentInfoModel{" +
                "Name='" + Name + '\'' +
                ", IdNo='" + IdNo + '\'' +
                ", Profession='" + Profession + '\'' +
                ", Education='" + Education + '\'' +
                ", Telephone='" + Telephone + '\'' +
                ", ZipCode='" + ZipCode + '\'' +
                ", Email='" + Email + '\'' +
                ", PostalAddress='" + PostalAddress + '\'' +
                ", OtherProfession='" + OtherProfession + '\'' +
                ", OpenFundProtocol=" + OpenFundProtocol +
                '}';
    }
}
