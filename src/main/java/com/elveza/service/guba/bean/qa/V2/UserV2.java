/*
 * Holds a user profile read from JSON by Gson, with each field bound to its key by SerializedName.
 * It is Serializable with no declared serialVersionUID, so changing its fields changes the
 * JVM-derived identifier, and older serialized copies then fail to read back.
 */
package com.elveza.service.guba.bean.qa.V2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserV2 implements Serializable {

    /**
     * Lower-case fields map to capitalized keys only through the annotation, and their setters
     * must use this. because the parameter has the same name.
     */
    @SerializedName("UserId")
    private long userId;
    @SerializedName("UserDesc")
    private String userDesc;
    @SerializedName("UserName")
    private String userName;
    /**
     * Level is a string, and Gson's string reading accepts a JSON number as its text, so 3 arrives
     * as "3".
     */
    @SerializedName("Level")
    private String Level;
    /**
     * Kept as a plain double; no conversion to a date or time happens here.
     */
    @SerializedName("RegTime")
    private double RegTime;
    @SerializedName("Photo")
    private String Photo;
    /**
     * Both flags are ints, so 0, 1 or any other integer passes through unchecked.
     */
    @SerializedName("UMailActed")
    private int UMailActed;
    @SerializedName("UMobPhoneActed")
    private int UMobPhoneActed;

    public String getUserDesc() {
        return userDesc;
    }

    public void setUserDesc(String userDesc) {
        this.userDesc = userDesc;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLevel() {
        return Level;
    }

    public void setLevel(String level) {
        Level = level;
    }

    public double getRegTime() {
        return RegTime;
    }

    public void setRegTime(double regTime) {
        this.RegTime = regTime;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public int getUMailActed() {
        return UMailActed;
    }

    public void setUMailActed(int UMailActed) {
        this.UMailActed = UMailActed;
    }

    public int getUMobPhoneActed() {
        return UMobPhoneActed;
    }

    public void setUMobPhoneActed(int UMobPhoneActed) {
        this.UMobPhoneActed = UMobPhoneActed;
    }
}
