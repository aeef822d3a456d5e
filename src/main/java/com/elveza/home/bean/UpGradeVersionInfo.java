/*
 * Serializable holder for the offered version. Every field has a plain getter and setter, and none
 * of them checks, converts or defaults a value, so comparing versions, checking the download and
 * handling a size of -1 are left to the code that reads it.
 */
package com.elveza.home.bean;

import java.io.Serializable;

/**
 * The newest app version the config offers: name and code, release notes, download address,
 * size in bytes (-1 unknown) and the MD5 of the package.
 */
public class UpGradeVersionInfo implements Serializable {
    private String versionName;
    private int versionCode;
    private String details;
    private String upGradeUrl;
    private String md5;
    /**
     * An int, so a package larger than Integer.MAX_VALUE bytes (about 2 GiB) cannot be stored
     * here.
     */
    private int size;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getUpGradeUrl() {
        return upGradeUrl;
    }

    public void setUpGradeUrl(String upGradeUrl) {
        this.upGradeUrl = upGradeUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
