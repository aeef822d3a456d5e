/*
 * Holds a stock's announcement timeline: rc and me, then the JSON data array read straight into a
 * list of ListItem events, each with date, type and content strings. Here data is a list, unlike
 * StockItemListResp, where data is an object.
 */
package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Response of the announcement time line of a stock; rc 1 is success.
 */
public class StockItemNoticeEventReminderResp {
    private int rc;
    private String me;
    /**
     * Binds the JSON key data to listItem. Without the annotation, Gson would look for a key named
     * listItem and leave this field null.
     */
    @SerializedName("data")
    private List<ListItem> listItem;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public String getMe() {
        return me;
    }

    public void setMe(String me) {
        this.me = me;
    }

    public List<ListItem> getListItem() {
        return listItem;
    }

    /**
     * One announcement event.
     */
    public static class ListItem {
        /**
         * date and type are strings as received; sorting events or grouping them by type is left
         * to the caller.
         */
        private String date;
        private String type;
        private String content;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
