/*
 * Holds two service addresses for the QuanXi queries: a date endpoint and a detail endpoint that
 * takes a language. Each has default and test values set in define().
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * 权息相关接口配置
 */

@ConfigDomain("权息相关接口配置")
public class QuanXiConfig {

    // 权息日期接口
    public static ConfigurableItem<String> quanxiDateURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "权息日期接口";
            defaultConfig = "https://emdcmiddleware.securities.stockapp.example/api/Quote/Right";
            testConfig = "http://203.0.113.4:8008/api/Quote/Right";
        }
    };

    // 分红派送查询接口
    public static ConfigurableItem<String> quanxiDetailByLangURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "个股-分红派送详情(支持多语言)";
            defaultConfig = "https://emdcmiddleware.securities.stockapp.example/api/Quote/RightDetailByLang";
            // The test value uses a different port from quanxiDateURL's test host, while the two
            // default values share one host.
            testConfig = "http://203.0.113.3:8024/api/Quote/RightDetailByLang";
        }
    };

}
