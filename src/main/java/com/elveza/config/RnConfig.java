/*
 * Holds the RN settings: config and upgrade addresses, the stored upgrade info, two switches and
 * an environment label. rnConfigUrl and env also set greyConfig, so they carry three values where
 * the other items carry at most two. rnUpgradeConfigInfo takes its default from
 * DEFAULT_EMPTY_CONFIG when define() runs.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * Rn的有关配置
 */

@ConfigDomain("RN配置")
public class RnConfig {

    //单个RN的config配置地址
    public static ConfigurableItem<String> rnConfigUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "Rn单个config配置地址";
            defaultConfig = "https://emdcmiddleware.securities.stockapp.example/api/User/HybridConfig";
            // The grey value uses the Pre variant of the default path on the same host.
            greyConfig = "https://emdcmiddleware.securities.stockapp.example/api/User/HybridConfigPre";
            testConfig = "http://10.10.86.220/api/baselines/testing/manifest";
        }
    };

    //RN灰度升级配置地址
    public static ConfigurableItem<String> rnUpgradeConfigUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "RN灰度升级配置url";
            defaultConfig = "https://emdcmiddleware.securities.stockapp.example/api/User/RNUpgrade";
            testConfig = "http://203.0.113.3:8024/api/User/RNUpgrade";
        }
    };

    //默认的空RNUpgrade配置
    public static String DEFAULT_EMPTY_CONFIG = "{\"CanUpgrade\":false,\"RNIdList\":[]}";
    /**
     * DEFAULT_EMPTY_CONFIG is JSON for no upgrade: CanUpgrade false and an empty RNIdList. The
     * constant is not final, so reassigning it before define() runs would change this item's
     * default.
     */
    public static ConfigurableItem<String> rnUpgradeConfigInfo = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "RN的灰度升级配置信息";
            defaultConfig = DEFAULT_EMPTY_CONFIG;
        }
    };


    //投顾RN开关
    public static ConfigurableItem<Boolean> rnInvestmentAdviserSwitch = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "投顾Rn开关";
            defaultConfig = false;
            testConfig = true;
        }
    };


    //包下载监听开关
    public static ConfigurableItem<Boolean> trackEnable = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "包下载监听开关";
            // On by default and off in test, the reverse of rnInvestmentAdviserSwitch.
            defaultConfig = true;
            testConfig = false;
        }
    };

    //RN当前环境状态
    public static ConfigurableItem<String> env = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "rn当前环境状态";
            // The labels prod, test and stage pair with the default, test and grey values.
            defaultConfig = "prod";
            testConfig = "test";
            greyConfig = "stage";
        }
    };

}
