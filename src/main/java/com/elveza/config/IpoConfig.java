/*
 * Holds new-stock IPO links as static ConfigurableItem fields: one list-page address and two
 * stock-page subscription entry links, for Hong Kong and US stocks.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * Description : 新股ipo
 */
@ConfigDomain("新股ipo")
public class IpoConfig {

    public static ConfigurableItem<String> ipoUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "新股ipo URL";
            defaultConfig = "http://m.data.example/XG/Xgsg.html?sr=1";
            testConfig = "http://data.example/webapp/list.html?versionShare=100";
        }
    };

    /**
     * 个股页面新股认购入口
     * 港股
     */
    public static ConfigurableItem<String> xgrgHKUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "个股页面新股认购港股入口";
            // Ends with an empty Zqdm= parameter, so the link is complete only once a value
            // follows it. It defines no testConfig, and its default is identical to that of
            // xgrgUSUrl.
            defaultConfig = "dfcft://emrn?id=EmisRnIPO&launchPage=NewSharesResearch&Zqdm=";
        }
    };

    /**
     * 个股页面新股认购入口
     * 美股
     */
    public static ConfigurableItem<String> xgrgUSUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "个股页面新股认购美股入口";
            defaultConfig = "dfcft://emrn?id=EmisRnIPO&launchPage=NewSharesResearch&Zqdm=";
        }
    };
}
