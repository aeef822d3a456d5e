package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

/**
 * An ex-rights or ex-dividend event (权息) of a stock: its date and what it pays or changes.
 * The server's date may come with separators ("2020-06-30"); {@link #getDate()} gives it as
 * the number yyyyMMdd and {@link #getShowDate()} as "yyyy-MM-dd".
 */
public class QuanXi {

    @SerializedName("Date")
    private String date;

    @SerializedName("Message")
    private String rightMessage;

    public void setDateFromServcer(String date) {
        this.date = date;
    }

    /** The date as yyyyMMdd, or 0 without a date. */
    public int getDate() {
        String digits = date == null ? "" : date.replaceAll("[^0-9]", "");
        if (digits.length() > 8) {
            digits = digits.substring(0, 8);
        }
        try {
            return digits.isEmpty() ? 0 : Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getShowDate() {
        int d = getDate();
        if (d < 10000000) {
            return date == null ? "" : date;
        }
        return String.format(java.util.Locale.US, "%04d-%02d-%02d", d / 10000, d / 100 % 100, d % 100);
    }

    public String getRightMessage() {
        return rightMessage;
    }
}
