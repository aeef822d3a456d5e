package com.elveza.service.news.bean;

/**
 * Request of the share and read counts of a news or report page ("infoCount").
 */
public class NewsDetailRSCountReq extends NewsBaseReq {
    private ArgsBean args;

    public ArgsBean getArgs() {
        return args;
    }

    public void setArgs(ArgsBean args) {
        this.args = args;
    }

    @Override
    public String toString() {
        return "NewsDetailRSCountReq{args=" + args + ", " + baseFields() + "}";
    }

    /**
     * The kind of page ("news" or "report") and its id.
     */
    public static class ArgsBean {
        private String type;
        private String id;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public ArgsBean() {
        }

        public ArgsBean(String type, String id) {
            this.type = type;
            this.id = id;
        }

        @Override
        public String toString() {
            return "ArgsBean{type=" + type + ", id=" + id + "}";
        }
    }
}
