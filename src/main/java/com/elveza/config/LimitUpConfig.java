/*
 * Holds the limit-up topic's API base and H5 page address as static ConfigurableItem fields, each
 * setting testConfig before defaultConfig.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("涨停专题")
public class LimitUpConfig {
    /**
     * 接口基地址
     */
    public static ConfigurableItem<String> baseUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "涨停专题接口地址";
            // Both values end with a slash, so a path appended to this base needs no leading one.
            testConfig = "http://203.0.113.10:8014/";
            defaultConfig = "https://zttz.example/";
        }
    };

    /**
     * 涨停揭秘H5 接口地址
     */
    public static ConfigurableItem<String> limitUpExposeH5Url = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "涨停揭秘H5地址";
            // Ends in an empty date= query parameter, so the address is complete only after a date
            // value is appended.
            testConfig = "http://203.0.113.11:8010/investment/raisinglimit?date=";
            defaultConfig = "https://h5wap.example/investment/raisinglimit?date=";
        }
    };
}
