package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The margin trading balance (融资融券) of a stock on one day, the date as yyyyMMdd.
 */
public class RZRQInfo {

    @SerializedName("Date")
    private int date;

    @SerializedName("Amount")
    private double amount;

    public int getDate() {
        return date;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
