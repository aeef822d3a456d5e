/*
 * Wraps one String count decoded from the Gmbxggs key. toString quotes the value, giving
 * IpoCount{mXggs='3'} for "3" and mXggs='null' when the key is absent.
 */
package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

public class IpoCount {
    @SerializedName("Gmbxggs")
    private String mXggs; // 可以购买新股数量

    public String getmXggs() {
        return mXggs;
    }

    public void setmXggs(String mXggs) {
        this.mXggs = mXggs;
    }

    @Override
    public String toString() {
        return "IpoCount{" +
                "mXggs='" + mXggs + '\'' +
                '}';
    }
}
