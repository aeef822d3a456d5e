/*
 * Groups the cost-line and trade-point settings: two feature switches flagged with needUpgrade,
 * two request base addresses (one general, one for the full Hong Kong/US margin-securities query),
 * and a switch for whether both features start turned on.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain(value = "成本线买卖点配置")
public class DealInfoConfig {

    /**
     * Flagged needUpgrade and labelled do-not-modify; off by default, on in test, exactly like
     * costLine.
     */
    public static ConfigurableItem<Boolean> tradePoint = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "买卖点开关--不要修改";
            needUpgrade = true;
            defaultConfig = false;
            testConfig = true;
        }
    };

    public static ConfigurableItem<Boolean> costLine = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "成本线开关--不要修改";
            needUpgrade = true;
            defaultConfig = false;
            testConfig = true;
        }
    };
    public static ConfigurableItem<String> dataUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "成本线买卖点请求url";
            defaultConfig = "https://middle-service.example";
            testConfig = "http://203.0.113.10:8024";
        }
    };

    /**
     * Separate default host for the Hong Kong/US margin-securities list; its test value is the
     * same host as dataUrl's.
     */
    public static ConfigurableItem<String> dataUrlHK = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "查询全量港美融资融券标的证券";
            defaultConfig = "https://middle-service-hk.example";
            testConfig = "http://203.0.113.10:8024";
        }
    };


    /**
     * Unlike the two switches above, this one is on in both configs and is not flagged
     * needUpgrade.
     */
    public static ConfigurableItem<Boolean> tradePointAndCostLineOpen = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "买卖点和成本线开关是否默认打开";
            defaultConfig = true;
            testConfig = true;
        }
    };
}
