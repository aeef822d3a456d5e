/*
 * Holds a single RZRQ address, made of scheme and host with no path, with separate default and
 * test values.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * 融资融券接口配置
 */

@ConfigDomain("融资融券接口配置")
public class RZRQConfig {

    //融资融券服务器host
    public static ConfigurableItem<String> rzrqHostUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "行情日K-融资融券";
            defaultConfig = "https://emdcmiddleware.securities.stockapp.example";
            testConfig = " http://203.0.113.5:7075";
        }
    };

}
