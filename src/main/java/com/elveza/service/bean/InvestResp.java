package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The answer of the stock-pick server: a code (0 for success), a message and the data. Paged
 * lists come as {@link Data}: the page's items, the total count and the time of the figures.
 */
public class InvestResp<T> {

    @SerializedName("Code")
    private int code = -1;

    @SerializedName("Message")
    private String message;

    @SerializedName("Data")
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    /** One page of a list. */
    public static class Data<E> {

        @SerializedName("TData")
        private List<E> tData;

        @SerializedName("TotalCount")
        private int totalCount;

        @SerializedName("EntryTime")
        private String entryTime;

        public List<E> getTData() {
            return tData;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public String getEntryTime() {
            return entryTime;
        }

        /** The number of items on the page. */
        public int size() {
            return tData == null ? 0 : tData.size();
        }
    }
}
