package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The answer of the stock-pick server for the Hong Kong lists and convertible bonds: one page of
 * items with the total count and the time the figures were updated.
 */
public class StkPickHKResp<E> extends InvestResp<StkPickHKResp.Data<E>> {

    /** One page of a list. */
    public static class Data<E> {

        @SerializedName("ListData")
        private List<E> listData;

        @SerializedName("TotalCount")
        private int totalCount;

        @SerializedName("LastUpdateTime")
        private String lastUpdateTime;

        public List<E> getListData() {
            return listData;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public String getLastUpdateTime() {
            return lastUpdateTime;
        }

        /** The number of items on the page. */
        public int size() {
            return listData == null ? 0 : listData.size();
        }
    }
}
