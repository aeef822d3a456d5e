/*
 * Holds one reply of the fortune-account home page list: rc and me, then a DataBean with a
 * condition string, a count and that page's NewsCFHDataBean items. Success here is rc 0, whereas
 * the forum reply tests code.
 */
package com.elveza.service.news.bean;

import java.util.ArrayList;

/**
 * Response of the fortune-account home page articles; rc 0 is success.
 */
public class NewsCFHListResp {
    private int rc;
    private String me;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * One page of articles; count 0 ends paging.
     */
    public static class DataBean {
        private String condition;
        private int count;
        /**
         * Declared as ArrayList, so setItems accepts only that class, and a caller holding another
         * List type must copy it first. count is its own int and is not derived from items.
         */
        private ArrayList<NewsCFHDataBean> items;

        public String getCondition() {
            return condition;
        }

        public void setCondition(String condition) {
            this.condition = condition;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public ArrayList<NewsCFHDataBean> getItems() {
            return items;
        }

        public void setItems(ArrayList<NewsCFHDataBean> items) {
            this.items = items;
        }
    }
}
