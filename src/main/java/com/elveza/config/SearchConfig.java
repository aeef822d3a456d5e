/*
 * Holds the search page settings as public static ConfigurableItem fields. Each define() override
 * fills in a label and a default value, and most items also set a test value.
 */
package com.elveza.config;

import com.elveza.android.util.AppInfo;
import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("搜索页配置")
public class SearchConfig {

    /** 是否显示热门股票 */
    public static ConfigurableItem<Boolean> isHotStockOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否显示热门股票";
            defaultConfig = true;
            testConfig = false;
        }
    };

    /** 热门股票URL */
    public static ConfigurableItem<String> sHotStockUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "热门股票地址";
            defaultConfig = "https://middleware.example";
            testConfig = "http://203.0.113.10:8008";
        }
    };

    /** 热门股票过期时间 */
    public static ConfigurableItem<String> sHotStockExpireTime = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "热门股票数据过期时间(秒)";
            // The expiry is kept as a String rather than a number, so readers must parse it; the
            // label gives the unit as seconds. No test value is set.
            defaultConfig = "300";
        }
    };

    public static ConfigurableItem<Boolean> enableTestPage = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否打开测试页入口";
            // The debuggable flag is read once and feeds both values, so the test value is always
            // the opposite of the default: a debuggable build defaults to true and any other build
            // to false.
            boolean isDebuggable = AppInfo.isDebuggable();
            defaultConfig = isDebuggable;
            testConfig = !isDebuggable;
        }
    };

    /**9.1新版搜索地址*/
    public static ConfigurableItem<String> newSearchUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "9.1新版搜索地址";
            defaultConfig = "https://search-api.example";
            testConfig = "http://search-api-test.example";
        }
    };
}
