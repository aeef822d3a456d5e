/*
 * Settings for the Flutter module: a master switch that is on by default and off in test, plus
 * base addresses for global config, Hong Kong/US trading, portfolios and the middle-platform
 * service. The global-config address is not a literal; it is copied from AppConfig's configUrlBase
 * item.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("Flutter相关配置")
public class FlutterConfig {

    public static ConfigurableItem<Boolean> flutterSwitch = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "flutter总开关";
            defaultConfig = true;
            testConfig = false;
        }
    };

    public static ConfigurableItem<String> globalConfigUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "flutter全局配置基地址";
           // Reads AppConfig.configUrlBase at the moment define() runs and keeps only its main
           // field, so that item must already be readable when this one is defined.
           defaultConfig = AppConfig.configUrlBase.get().main;

        }
    };

    public static ConfigurableItem<String> tradePrefixUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "flutter港美交易基地址";
            defaultConfig = "https://overseas-trade.example";
        }
    };

    public static ConfigurableItem<String> zuhePrefixUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "flutter组合基地址";
            defaultConfig = "https://portfolio-api.example";
            testConfig = "http://portfolio-grey.example";
        }
    };

    /**
     * Same default and test hosts as DealInfoConfig.dataUrl.
     */
    public static ConfigurableItem<String> middleServerBaseUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "flutter中台基地址";
            defaultConfig = "https://middle-service.example";
            testConfig = "http://203.0.113.10:8024";
        }
    };

}
