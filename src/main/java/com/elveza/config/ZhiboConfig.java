/*
 * Declares the live streaming items: feature and banner switches, a base address and a share link.
 * Each item fills a name and per-environment values in define().
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("直播设置")
public class ZhiboConfig {

    /**
     * This is the only switch here that is on by default and off in test; isTestEnvironmentOn and
     * isShowBanner run the other way.
     */
    public static ConfigurableItem<Boolean> isZhiboOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否启用直播功能";
            defaultConfig = true;
            testConfig = false;
        }
    };

    public static ConfigurableItem<String> baseZhiboURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "直播基地址";
            defaultConfig = "https://live-list.example";
            testConfig = "https://live-list-qas.example";
        }
    };

    public static ConfigurableItem<Boolean> isTestEnvironmentOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "直播间是否启用测试环境 (需要重启进程)";
            defaultConfig = false;
            testConfig = true;
        }
    };

    public static ConfigurableItem<Boolean> isShowBanner = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "资讯直播底部banner开关";
            defaultConfig = false;
            testConfig = true;
        }
    };

    /**
     * Like walletConfigUrl, this item sets a default but no testConfig.
     */
    public static ConfigurableItem<String> millionChallengeShareUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "冲顶大会分享链接";
            defaultConfig = "http://activity.example/pub/wx_app_fxy_gejhd_01_01_01_0";
        }
    };
}
