/*
 * Builds the request for one stock's news list. ListItem args carries the security code, the
 * market, a condition string, and the page number and size; compress and version sit beside the
 * envelope from NewsBaseReq. The condition field matches the condition that StockItemListResp
 * returns as the cursor of the next page, so a caller can carry it into the following request.
 */
package com.elveza.service.news.bean;

/**
 * Request of the news list of one stock.
 */
public class StockItemListReq extends NewsBaseReq {
    private ListItem args;
    /**
     * Both stay 0 until their setters run, so a request built without them holds 0 for each.
     */
    private int compress;
    private int version;

    public ListItem getArgs() {
        return args;
    }

    public void setArgs(ListItem args) {
        this.args = args;
    }

    public int getCompress() {
        return compress;
    }

    public void setCompress(int compress) {
        this.compress = compress;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // The output shows args and the envelope fields but not compress or version, so two
        // requests that differ only in those two print the same.
        return "StockItemListReq{args=" + args + ", " + baseFields() + "}";
    }

    /**
     * The request arguments.
     */
    public static class ListItem {
        private String securityCode;
        private String market;
        private String condition;
        private int pageNumber;
        private int pageSize;

        public String getSecurityCode() {
            return securityCode;
        }

        public void setSecurityCode(String securityCode) {
            this.securityCode = securityCode;
        }

        public String getMarket() {
            return market;
        }

        public void setMarket(String market) {
            this.market = market;
        }

        public String getCondition() {
            return condition;
        }

        public void setCondition(String condition) {
            this.condition = condition;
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

        @Override
        public String toString() {
            // With securityCode "600000", market "1", condition null, page 1 and size 20, this
            // prints ListItem{securityCode=600000, market=1, condition=null, pageNumber=1,
            // pageSize=20}.
            return "ListItem{securityCode=" + securityCode + ", market=" + market + ", condition=" + condition + ", pageNumber=" + pageNumber + ", pageSize=" + pageSize + "}";
        }
    }
}
