/*
 * Holds the silent upgrade check endpoint as a single ConfigurableItem. Its define() sets a label,
 * a default URL and a test URL on a separate host and port.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * 静默升级相关的配置
 */
@ConfigDomain("静默升级相关")
public class SilenceUpdateConfig {

    //静默升级
    public static ConfigurableItem<String> silenceUpdateUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "版本升级的判断接口";
            defaultConfig = "https://middleware.example/api/User/SilentUpgrade";
            testConfig = "http://203.0.113.20:8024/api/User/SilentUpgrade";
        }
    };

}
