/*
 * Types a column news reply as a CommonResp with a DataBean payload, so getResult returns the
 * condition, the counts and the NewsListItem list.
 */
package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TabColumnNewsResp extends CommonResp<TabColumnNewsResp.DataBean> {

    public static class DataBean {
        private String condition;
        private int count;
        /**
         * The JSON key is spelled updatecCount exactly as written here, and Gson fills updateCount
         * only from that key.
         */
        @SerializedName("updatecCount")
        private int updateCount;
        /**
         * Null when the reply has no items key, so callers should check before iterating.
         */
        private List<NewsListItem> items;

        public void setCondition(String condition) {
            this.condition = condition;
        }

        public String getCondition() {
            return condition;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }

        public int getUpdateCount() {
            return updateCount;
        }

        public void setUpdateCount(int updateCount) {
            this.updateCount = updateCount;
        }

        public void setItems(List<NewsListItem> items) {
            this.items = items;
        }

        public  List<NewsListItem> getItems() {
            return items;
        }
    }
}
