/*
 * Holds one reply of the forum article list: a status code and message, then a DataBean with a
 * condition string, two author totals and a list of ItemsBean articles. A caller reads code first,
 * then data, then items. No method here fetches, parses or checks anything.
 */
package com.elveza.service.news.bean;

import java.util.List;

/**
 * Response of the forum fortune-account article list; code 0 is success.
 */
public class GubaCFHListResp {
    /**
     * Being an int, code reads 0 until it is set, which is the value the class comment counts as
     * success, so a caller should still test data for null before reading it.
     */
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
     * One page of articles and the author's totals.
     */
    public static class DataBean {
        /**
         * Kept as the string it was given; no method here reads or parses it.
         */
        private String condition;
        /**
         * These totals cover the author's articles as a whole and are separate from items, so
         * items.size() need not equal totalArticlNum. Both read 0 until set.
         */
        private int totalArticlNum;
        private int totalReadNum;
        /**
         * Stays null until it is set, so a caller must handle both a null list and an empty one.
         */
        private List<ItemsBean> items;

        public String getCondition() {
            return condition;
        }

        public void setCondition(String condition) {
            this.condition = condition;
        }

        public int getTotalArticlNum() {
            return totalArticlNum;
        }

        public int getTotalReadNum() {
            return totalReadNum;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        /**
         * One article.
         */
        public static class ItemsBean {
            private String code;
            private String title;
            private String summary;
            private String showTime;
            private String url;
            /**
             * Both counts read 0 when never set, so a 0 cannot tell "none" from "not given".
             */
            private int readCount;
            private int commentCount;

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getSummary() {
                return summary;
            }

            public void setSummary(String summary) {
                this.summary = summary;
            }

            public String getShowTime() {
                return showTime;
            }

            public void setShowTime(String showTime) {
                this.showTime = showTime;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public int getReadCount() {
                return readCount;
            }

            public void setReadCount(int readCount) {
                this.readCount = readCount;
            }

            public int getCommentCount() {
                return commentCount;
            }

            public void setCommentCount(int commentCount) {
                this.commentCount = commentCount;
            }
        }
    }
}
