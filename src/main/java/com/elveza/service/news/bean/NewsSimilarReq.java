/*
 * Builds the similar-news request: an ArgsBean naming one newsId, wrapped in the envelope
 * inherited from NewsBaseReq.
 */
package com.elveza.service.news.bean;

/**
 * Request of the news similar to one news ("news.similarNews").
 */
public class NewsSimilarReq extends NewsBaseReq {
    private ArgsBean args;

    public ArgsBean getArgs() {
        return args;
    }

    public void setArgs(ArgsBean args) {
        this.args = args;
    }

    @Override
    public String toString() {
        // With args set to new ArgsBean("n1"), this prints
        // NewsSimilarReq{args=ArgsBean{newsId=n1}, method='…', …}. With args unset it prints
        // args=null.
        return "NewsSimilarReq{args=" + args + ", " + baseFields() + "}";
    }

    /**
     * The news whose similar news are asked for.
     */
    public static class ArgsBean {
        private String newsId;

        public String getNewsId() {
            return newsId;
        }

        public void setNewsId(String newsId) {
            this.newsId = newsId;
        }

        public ArgsBean() {
        }

        public ArgsBean(String newsId) {
            this.newsId = newsId;
        }

        @Override
        public String toString() {
            return "ArgsBean{newsId=" + newsId + "}";
        }
    }
}
