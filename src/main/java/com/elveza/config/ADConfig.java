/*
 * Declares the advertising settings as static ConfigurableItem instances, each an anonymous
 * subclass whose define() fills in a display name and a default value, with a separate testConfig
 * value for some. The class carries a ConfigDomain annotation, and AD_PATH sits beside them as a
 * plain compile-time constant rather than a configurable item.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("广告")
public class ADConfig {
    public static final String AD_PATH = "/infoService/v2";
    public static ConfigurableItem<String> adUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "广告接口统一URL";
            testConfig = "http://203.0.113.10:8026";
            defaultConfig = "https://ads.example";
        }
    };
    public static ConfigurableItem<String> fundId = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "沪深fundId加密串";
            defaultConfig = "";
        }
    };
    public static ConfigurableItem<String> hkFundId = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "港美股fundId加密串";
            defaultConfig = "";
        }
    };
    public static ConfigurableItem<Integer> line = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "广告线路，正式：5，测试：4";
            defaultConfig = 5;
            testConfig = 4;
        }
    };
    public static ConfigurableItem<String> adCacheKey = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "广告缓存主key";
            defaultConfig = "AD_CACHE_KEY";
        }
    };
    public static ConfigurableItem<Long> adClosedCacheTime = new ConfigurableItem<Long>() {
        @Override
        protected void define() {
            name = "交易首页广告关闭的记录时间(毫秒)";
            // The L suffix on 365 makes the whole product a long: 365 * 24 * 3600000 =
            // 31,536,000,000 ms, which is 365 days and would overflow an int. The test value of
            // 24L * 3600000 = 86,400,000 ms is one day.
            defaultConfig = 365L * 24 * 3600000;
            testConfig = 24L * 3600000;
        }
    };
}
