/*
 * Builds the request for one page of a user's articles. The args bean carries the uid, page
 * number, page size and a condition, and toString prints them together with the base request
 * fields.
 */
package com.elveza.service.news.bean;

/**
 * Request of the forum fortune-account article list ("userArticle").
 */
public class GubaCFHListReq extends NewsBaseReq {
    private ArgsBean args;

    public ArgsBean getArgs() {
        return args;
    }

    public void setArgs(ArgsBean args) {
        this.args = args;
    }

    @Override
    public String toString() {
        // getClass().getSimpleName() prints the runtime class, so a subclass shows its own name; a
        // null args prints as args=null.
        return getClass().getSimpleName() + "{args=" + args + ", " + baseFields() + "}";
    }

    /**
     * The request arguments.
     */
    public static class ArgsBean {
        private String uid;
        /**
         * pageNumber and pageSize are ints that default to 0 when not set, and toString prints
         * null strings as null.
         */
        private int pageNumber;
        private int pageSize;
        private String condition;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public int getPageNumber() {
            return pageNumber;
        }

        public void setPageNumber(int pageNumber) {
            this.pageNumber = pageNumber;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public String getCondition() {
            return condition;
        }

        public void setCondition(String condition) {
            this.condition = condition;
        }

        @Override
        public String toString() {
            return "ArgsBean{uid=" + uid + ", pageNumber=" + pageNumber + ", pageSize=" + pageSize + ", condition=" + condition + "}";
        }
    }
}
