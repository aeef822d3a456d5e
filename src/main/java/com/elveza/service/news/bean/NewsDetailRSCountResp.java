/*
 * Holds the reply to a page's share and read count request: code and message, then a DataBean with
 * the two counts. Success is code 0 here, while several sibling replies test rc instead, so check
 * code before reading data.
 */
package com.elveza.service.news.bean;

/**
 * Response of the share and read counts of a page; code 0 is success.
 */
public class NewsDetailRSCountResp {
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
     * The counts.
     */
    public static class DataBean {
        /**
         * Both counts are ints that read 0 until set, so a zero may mean the counts were not
         * given.
         */
        private int shareCount;
        private int readCount;

        public int getShareCount() {
            return shareCount;
        }

        public void setShareCount(int shareCount) {
            this.shareCount = shareCount;
        }

        public int getReadCount() {
            return readCount;
        }

        public void setReadCount(int readCount) {
            this.readCount = readCount;
        }
    }
}
