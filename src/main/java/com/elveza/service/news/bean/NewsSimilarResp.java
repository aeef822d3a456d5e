/*
 * Holds the similar-news reply: code and message, then a DataBean with a total and a list of
 * NewsListItem. Success is code 0, so check code before reading data.
 */
package com.elveza.service.news.bean;

import java.util.List;

/**
 * Response of the similar news of a news; code 0 is success.
 */
public class NewsSimilarResp {
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The similar news.
     */
    public static class DataBean {
        /**
         * total is its own field, and nothing ties it to items.size(), so treat it as a separate
         * figure and not as the length of items.
         */
        private int total;
        private List<NewsListItem> items;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<NewsListItem> getItems() {
            return items;
        }

        public void setItems(List<NewsListItem> items) {
            this.items = items;
        }
    }
}
