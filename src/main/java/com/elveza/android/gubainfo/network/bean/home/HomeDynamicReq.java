/*
 * Builds the request body for fetching dynamic data. The outer object carries the call envelope
 * (method, key, client details, random code and timestamp), and the nested Args carries the query
 * parameters. Both types are write-only, with setters and no getters, so their values are read
 * back only through reflection, such as a JSON serializer. Fields that are never set stay null,
 * false or 0.
 */
package com.elveza.android.gubainfo.network.bean.home;

/**
 * 动态数据获取接口
 */

public class HomeDynamicReq {
    private Args args;
    private String method;
    private String appKey;
    private String client;
    private String clientVersion;
    private String clientType;
    private String randomCode;
    private String reserve;
    /**
     * Stays 0 unless setTimestamp is called; nothing here fills in the current time.
     */
    private long timestamp;

    public void setArgs(Args args) {
        this.args = args;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setRandomCode(String randomCode) {
        this.randomCode = randomCode;
    }

    public void setReserve(String reserve) {
        this.reserve = reserve;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Static nested type, so an Args can be built on its own and then handed to setArgs.
     */
    public static class Args {
        private String uid;
        private String infoTypeStr;
        private String deviceId;
        /**
         * The field is named isReload but its setter is setReload, so anything that reads the
         * field by name must use isReload.
         */
        private boolean isReload;
        private String condition;
        /**
         * Defaults to 0 when not set, and no bound is checked here.
         */
        private int pageSize;
        /**
         * fundId and hkFundId are set independently of the login flags below; nothing here keeps
         * them consistent with each other.
         */
        private String fundId;
        /*是否是A股帐号登陆*/
        private boolean fundLogin;
        private String hkFundId;
        /*是否是港股通登陆*/
        private boolean hkFundLogin;
        private String securities;

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setInfoTypeStr(String infoTypeStr) {
            this.infoTypeStr = infoTypeStr;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setReload(boolean reload) {
            isReload = reload;
        }

        public void setCondition(String condition) {
            this.condition = condition;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setFundId(String fundId) {
            this.fundId = fundId;
        }

        public void setFundLogin(boolean fundLogin) {
            this.fundLogin = fundLogin;
        }

        public void setHkFundId(String hkFundId) {
            this.hkFundId = hkFundId;
        }

        public void setHkFundLogin(boolean hkFundLogin) {
            this.hkFundLogin = hkFundLogin;
        }

        public void setSecurities(String securities) {
            this.securities = securities;
        }
    }
}
