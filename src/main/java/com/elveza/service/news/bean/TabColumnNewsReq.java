/*
 * Builds the request for one news column list. The shared fields come from NewsBaseReq, and the
 * column-specific values sit in a nested ArgsBean under args. toString joins both parts, printing
 * args through ArgsBean's own toString.
 */
package com.elveza.service.news.bean;

/**
 * Request of a news column list (headlines "appCol", 7x24 "app24Col").
 */
public class TabColumnNewsReq extends NewsBaseReq {
    /**
     * Null until setArgs is called, and toString then prints args=null.
     */
    private ArgsBean args;

    public ArgsBean getArgs() {
        return args;
    }

    public void setArgs(ArgsBean args) {
        this.args = args;
    }

    @Override
    public String toString() {
        // The inherited fields are rendered by baseFields() from NewsBaseReq, so this method adds
        // only args.
        return "TabColumnNewsReq{args=" + args + ", " + baseFields() + "}";
    }

    /**
     * The request arguments.
     */
    public static class ArgsBean {
        /**
         * Selects the column, such as appCol or app24Col.
         */
        private String columnCode;
        private String condition;
        private String firstCondition;
        private String language;
        /**
         * A primitive, so if it is never set it stays 0.
         */
        private int pageSize;
        private String uid;

        public String getColumnCode() {
            return columnCode;
        }

        public void setColumnCode(String columnCode) {
            this.columnCode = columnCode;
        }

        public String getCondition() {
            return condition;
        }

        public void setCondition(String condition) {
            this.condition = condition;
        }

        public String getFirstCondition() {
            return firstCondition;
        }

        public void setFirstCondition(String firstCondition) {
            this.firstCondition = firstCondition;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        @Override
        public String toString() {
            // Plain concatenation, so unset strings show as null and pageSize shows as its number.
            return "ArgsBean{columnCode=" + columnCode + ", condition=" + condition + ", firstCondition=" + firstCondition + ", language=" + language + ", pageSize=" + pageSize + ", uid=" + uid + "}";
        }
    }
}
