/*
 * Gson model of a search reply: a status code, a message and a result holding only the
 * international stock list.
 */
package com.elveza.service.search.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchResponse {

    /**
     * SearchServiceImpl treats 0 as success and forwards any other value as an error code.
     */
    @SerializedName(value = "code")
    private int code;

    @SerializedName(value = "msg")
    private String msg;

    @SerializedName(value = "result")
    private ResultData result;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ResultData getResult() {
        return result;
    }

    public static class ResultData {
        @SerializedName(value = "internationalStock")
        private List<StockItem> internationalStock;

        public List<StockItem> getInternationalStock() {
            return internationalStock;
        }
    }

}
