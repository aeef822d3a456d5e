/*
 * Holds a rule set read from JSON by Gson: each @SerializedName maps a capitalized JSON key onto
 * an m-prefixed field, and a nested list of CompareMethod entries carries the comparison terms.
 * @Keep protects both classes and their members from removal and renaming during code shrinking.
 * This matters because Gson finds fields by reflection, and a renamed field would silently stay
 * null or false.
 */
package com.elveza.service.hk.trade.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class StoreRatingControl {
    @SerializedName("Scdm")
    private String mScdm;
    @SerializedName("ValidTime")
    private boolean mValidTime;
    @SerializedName("CompareMethod")
    private List<CompareMethod> mCompareMethod;

    public void setScdm(String scdm) {
        mScdm = scdm;
    }

    public String getScdm() {
        return this.mScdm;
    }

    public boolean getValidTime() {
        return this.mValidTime;
    }

    public void setValidTime(boolean validTime) {
        this.mValidTime = validTime;
    }

    public List<CompareMethod> getCompareMethod() {
        return mCompareMethod;
    }

    public void setCompareMethod(List<CompareMethod> compareMethod) {
        this.mCompareMethod = compareMethod;
    }

    @Keep
    public static class CompareMethod {
        @SerializedName("BalanceType")
        private String mBalanceType;
        @SerializedName("CompareType")
        private String mCompareType;
        @SerializedName("CompareNumber")
        private String mCompareNumber;

        public String getBalanceType() {
            return this.mBalanceType;
        }

        public void setBalanceType(String balanceType) {
            this.mBalanceType = balanceType;
        }

        public String getCompareType() {
            return this.mCompareType;
        }

        public void setCompareNumber(String compareNumber) {
            this.mCompareNumber = compareNumber;
        }

        public String getCompareNumber() {
            return this.mCompareNumber;
        }

        public void setCompareType(String compareType) {
            this.mCompareType = compareType;
        }
    }
}
