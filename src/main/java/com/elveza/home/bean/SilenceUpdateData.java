package com.elveza.home.bean;

import java.io.Serializable;

/**
 * An update offered by the update service: version name, release notes, download address, MD5,
 * the size as shown to the user, how the hint is shown and the update strategy.
 */
public class SilenceUpdateData implements Serializable {
    private String versionName;
    private String details;
    private String upGradeUrl;
    private String md5;
    private String size;
    private String displayHint;
    private int strategyType;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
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

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDisplayHint() {
        return displayHint;
    }

    public void setDisplayHint(String displayHint) {
        this.displayHint = displayHint;
    }

    public int getStrategyType() {
        return strategyType;
    }

    public void setStrategyType(int strategyType) {
        this.strategyType = strategyType;
    }
}
