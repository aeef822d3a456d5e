/*
 * Holds one message record as decoded from JSON by Gson, where each @SerializedName key maps a
 * server field onto a private member and the getters hand the values back unchanged. There are no
 * setters or constructor logic, so field values arrive only through deserialization (Gson writes
 * fields reflectively) or Java serialization, and fields whose keys are absent keep null or 0.
 * Besides the message body and metadata, it carries three parallel button groups, each made of a
 * label, per-platform links and an H5 flag.
 */
package com.elveza.service.trade.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Message implements Serializable {
    @SerializedName("Ucid")
    private String mUcid;
    @SerializedName("Zjzh")
    private String mZjzh;
    @SerializedName("Cno")
    private String mCno;
    /**
     * Ctype and Mtype are ints, so a missing key leaves 0, which callers cannot tell apart from an
     * explicit 0.
     */
    @SerializedName("Ctype")
    private int mCtype;
    @SerializedName("Mtype")
    private int mMtype;
    @SerializedName("Ccontent")
    private String mCcontent;
    @SerializedName("Csummury")
    private String mCsummury;
    @SerializedName("Remark")
    private String mRemark;
    /**
     * The unread count also stays 0 when the key is absent from the JSON.
     */
    @SerializedName("UnReadNum")
    private int mUnReadNum;
    @SerializedName("Time")
    private String mTime;
    @SerializedName("MRState")
    private String mMrstate;
    @SerializedName("Title")
    private String mTitle;
    @SerializedName("Link")
    private String mLink;
    @SerializedName("PushTime")
    private String mPushTime;
    @SerializedName("IfPush")
    private String mIfPush;
    @SerializedName("DataSource")
    private String mDataSource;
    @SerializedName("ButtonName")
    private String mButtonName;
    /**
     * First button group: the label plus one link each for iOS, Android and H5, with IsH5 held as
     * a string flag; the second group repeats this with keys suffixed 2.
     */
    @SerializedName("ButtonLinkIos")
    private String mButtonLinkIos;
    @SerializedName("ButtonLinkAndroid")
    private String mButtonLinkAndroid;
    @SerializedName("ButtonLinkH5")
    private String mButtonLinkH5;
    @SerializedName("IsH5")
    private String mIsH5;
    @SerializedName("Version")
    private String mVersion;
    @SerializedName("ButtonName2")
    private String mButtonName2;
    @SerializedName("ButtonLinkIos2")
    private String mButtonLinkIos2;
    @SerializedName("ButtonLinkAndroid2")
    private String mButtonLinkAndroid2;
    @SerializedName("ButtonLinkH5_2")
    private String mButtonLinkH5_2;
    @SerializedName("IsH5_2")
    private String mIsH5_2;
    /**
     * The third group's JSON keys end in 3 while the fields use the Content prefix; Gson matches
     * the annotation string, not the field name, so renaming these fields keeps parsing intact but
     * changing the strings does not.
     */
    @SerializedName("ButtonName3")
    private String mContentButtonName;
    @SerializedName("ButtonLinkIos3")
    private String mContentButtonLinkIos;
    @SerializedName("ButtonLinkAndroid3")
    private String mContentButtonLinkAndroid;
    @SerializedName("ButtonLinkH5_3")
    private String mContentButtonLinkH5;
    @SerializedName("IsH5_3")
    private String mContentIsH5;

    public String getmUcid() {
        return mUcid;
    }

    public String getmZjzh() {
        return mZjzh;
    }

    public String getmCno() {
        return mCno;
    }

    public int getmCtype() {
        return mCtype;
    }

    public int getmMtype() {
        return mMtype;
    }

    public String getmCcontent() {
        return mCcontent;
    }

    public String getmCsummury() {
        return mCsummury;
    }

    /**
     * Time, PushTime and the flag-like fields are kept as the raw strings received; nothing here
     * parses or validates them.
     */
    public String getmTime() {
        return mTime;
    }

    public int getmUnReadNum() {
        return mUnReadNum;
    }

    public String getmRemark() {
        return mRemark;
    }

    public String getmMrstate() {
        return mMrstate;
    }

    public String getmTitle() {
        return mTitle;
    }

    public String getmLink() {
        return mLink;
    }

    public String getmPushTime() {
        return mPushTime;
    }

    public String getmIfPush(){
        return mIfPush;
    }

    public String getmDataSource(){
        return mDataSource;
    }

    public String getmButtonName(){
        return mButtonName;
    }

    public String getmButtonLinkIos(){
        return mButtonLinkIos;
    }

    public String getmButtonLinkAndroid(){
        return mButtonLinkAndroid;
    }

    public String getmButtonLinkH5(){
        return mButtonLinkH5;
    }

    public String getmIsH5(){
        return mIsH5;
    }

    public String getmVersion(){
        return mVersion;
    }

    public String getmButtonName2(){
        return mButtonName2;
    }

    public String getmButtonLinkIos2(){
        return mButtonLinkIos2;
    }

    public String getmButtonLinkAndroid2(){
        return mButtonLinkAndroid2;
    }

    public String getmButtonLinkH5_2(){
        return mButtonLinkH5_2;
    }

    public String getmIsH5_2(){
        return mIsH5_2;
    }

    public String getmContentButtonName() {
        return mContentButtonName;
    }

    public String getmContentButtonLinkIos() {
        return mContentButtonLinkIos;
    }

    public String getmContentButtonLinkAndroid() {
        return mContentButtonLinkAndroid;
    }

    public String getmContentButtonLinkH5() {
        return mContentButtonLinkH5;
    }

    public String getmContentIsH5() {
        return mContentIsH5;
    }
}
