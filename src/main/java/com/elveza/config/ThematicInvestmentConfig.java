/*
 * Provides the thematic-investment endpoints: a base API URL, a detail H5 page and a
 * hot-discussion H5 page. Each has a default and a test value.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("主题投资")
public class ThematicInvestmentConfig {

    public static ConfigurableItem<String> baseUrl = new ConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "主题投资接口地址";
            testConfig = "http://203.0.113.3:8014/";
            // The base URL ends with a slash, so the paths joined to it are expected to be
            // relative.
            defaultConfig = "https://theme-api.example/";
        }
    };

    public static ConfigurableItem<String> detailH5Url = new ConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "主题投资详情H5地址";
            testConfig = "http://203.0.113.5:9013/Investment?themeid=";
            // Both values end with an empty themeid= query parameter, so a theme id is appended
            // directly to the end of the string.
            defaultConfig = "https://h5-wap.example/investment?themeid=";
        }
    };

    public static ConfigurableItem<String> hotDiscussH5Url = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "主题投资热门讨论H5地址";
            testConfig = "http://forum-test.example/topic/dist/#/topic_theme/";
            // Both values end in a fragment route with a trailing slash, so a topic key is
            // appended after it.
            defaultConfig = "https://forum-topic.example/#/topic_theme/";
        }
    };
}
