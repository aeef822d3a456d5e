/*
 * Filled from JSON through the SerializedName keys and carried between components through the
 * Parcel methods, which write and read the two strings in the same order.
 */
package com.elveza.server.kaihu.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 找回的资金账号：客户姓名与资金账号，可放入 Bundle 传给下一页。
 */
public class GainedAccount implements Parcelable {
    @SerializedName("CustName")
    private String mCustName;
    @SerializedName("FundCode")
    private String mFundCode;

    public GainedAccount() {
    }

    /**
     * Reads must follow writeToParcel's order, name then fund code; changing the order on only one
     * side would swap the values.
     */
    protected GainedAccount(Parcel in) {
        mCustName = in.readString();
        mFundCode = in.readString();
    }

    /**
     * Android rebuilds instances through this field, which Parcelable classes must expose as
     * CREATOR.
     */
    public static final Creator<GainedAccount> CREATOR = new Creator<GainedAccount>() {
        @Override
        public GainedAccount createFromParcel(Parcel in) {
            return new GainedAccount(in);
        }

        @Override
        public GainedAccount[] newArray(int size) {
            return new GainedAccount[size];
        }
    };

    public String getmCustName() {
        return mCustName;
    }

    public String getmFundCode() {
        return mFundCode;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCustName);
        dest.writeString(mFundCode);
    }
}
