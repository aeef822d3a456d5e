package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The ex-rights and ex-dividend data of a stock: status 1 for success, and either the events
 * with their details or only the dates that have events.
 */
public class QuanXiResp {

    @SerializedName("Status")
    private int status;

    @SerializedName("Data")
    private QuanXiServerInfo quanXiServerInfo;

    public int getStatus() {
        return status;
    }

    public QuanXiServerInfo getQuanXiServerInfo() {
        return quanXiServerInfo;
    }

    /** The events and the dates that have events. */
    public static class QuanXiServerInfo {

        @SerializedName("Details")
        private ArrayList<QuanXi> details;

        @SerializedName("DateList")
        private String[] dateList;

        public ArrayList<QuanXi> getDetails() {
            return details;
        }

        public String[] getDateList() {
            return dateList;
        }
    }
}
