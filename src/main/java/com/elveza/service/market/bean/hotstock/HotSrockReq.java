/*
 * Request body for the hot-stock query: a top-level envelope of client, signing and routing
 * fields, plus a nested Args object holding the call's parameters. The class has only setters, so
 * a caller fills every field before handing the object on, and anything reading it must reach the
 * private fields without getters.
 */
package com.elveza.service.market.bean.hotstock;

public class HotSrockReq {
    private String client;
    private String clientVersion;
    private String clientType;
    private String randomCode;
    private String reserve;
    /**
     * A primitive long, so it stays 0 when setTimestamp is never called.
     */
    private long timestamp;
    private String appKey;
    private String method;
    private Args args;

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
     * Call parameters nested under args; the fund fields come in pairs, an id with its login flag,
     * one pair plain and one pair with the hk prefix.
     */
    public static class Args {
        private String uid;
        private String deviceId;
        private String infoTypeStr;
        /**
         * Written by setReload, not setIsReload, so the setter name and the field name differ.
         */
        private boolean isReload;
        private String condition;
        /**
         * An int, so it is 0 when never set.
         */
        private int pageSize;

        private String fundId;
        private boolean fundLogin;
        private String hkFundId;
        private boolean hkFundLogin;

        public void setSecurities(String securities) {
            this.securities = securities;
        }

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
    }
}
