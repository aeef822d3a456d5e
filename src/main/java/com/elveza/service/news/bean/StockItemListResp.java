/*
 * Holds one page of a stock's news list: rc and me, then a DataBean with the next cursor and the
 * StockItemListItem entries. Gson maps the JSON keys data and items onto the differently named
 * Java fields.
 */
package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Response of the news list of a stock; rc 0 is success.
 */
public class StockItemListResp {
    private int rc;
    private String me;
    /**
     * The annotation ties this field to the JSON key data. Renaming the Java field keeps that key,
     * but removing the annotation would make Gson look for a key named dataBean.
     */
    @SerializedName("data")
    private DataBean dataBean;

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

    public DataBean getDataBean() {
        return dataBean;
    }

    public void setDataBean(DataBean dataBean) {
        this.dataBean = dataBean;
    }

    /**
     * One page of items and the cursor of the next.
     */
    public static class DataBean {
        private String condition;
        /**
         * In the same way, the JSON key items maps onto stockItemListItem. Gson leaves the list
         * null when the key is absent, so check it before iterating.
         */
        @SerializedName("items")
        private List<StockItemListItem> stockItemListItem;

        public String getCondition() {
            return condition;
        }

        public void setCondition(String condition) {
            this.condition = condition;
        }

        public List<StockItemListItem> getStockItemListItem() {
            return stockItemListItem;
        }
    }
}
