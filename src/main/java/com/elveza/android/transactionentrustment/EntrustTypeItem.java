/*
 * Holds one order type for a market: its market, code, configured name and description, plus
 * optional local overrides. Builder fills a Data holder, and build wraps that holder. The local
 * name and description are set only later through the setters. getName and getDesc prefer them
 * whenever they are non-empty.
 */
package com.elveza.android.transactionentrustment;

import android.text.TextUtils;

public class EntrustTypeItem {
    private Data data;

    private EntrustTypeItem(Data data) {
        this.data = data;
    }

    public void setLocalName(String localName) {
        data.localName = localName;
    }

    public void setLocalDesc(String localDesc) {
        data.localDesc = localDesc;
    }

    public String getMarketType() {
        return data.marketType;
    }

    public String getCode() {
        return data.code;
    }

    /**
     * 委托类型的名称
     */
    public String getName() {
        // A null or empty local name falls back to the configured name. For example, localName ""
        // and name "Limit" give "Limit".
        return TextUtils.isEmpty(data.localName) ? data.name : data.localName;
    }


    /**
     * 委托类型的提示文本
     */
    public String getDesc() {
        // Same fallback as getName: a null or empty local description yields the configured one.
        return TextUtils.isEmpty(data.localDesc) ? data.desc : data.localDesc;
    }

    private static class Data {
        private String marketType;
        public String code;
        public String name;
        public String localName;
        public String desc;
        public String localDesc;
    }


    public static class Builder {
        private Data data;

        public Builder() {
            data = new Data();
        }

        public Builder withMarketType(String marketType) {
            data.marketType = marketType;
            return this;
        }

        public Builder withCode(String code) {
            data.code = code;
            return this;
        }

        public Builder withName(String name) {
            data.name = name;
            return this;
        }

        public Builder withDesc(String desc) {
            data.desc = desc;
            return this;
        }

        /**
         * The Builder's own Data instance is passed in. A second build shares it with the first
         * item, and with* calls made after build change items already built.
         */
        public EntrustTypeItem build() {
            return new EntrustTypeItem(data);
        }
    }
}
