/*
 * Groups the Hong Kong IPO settings as static ConfigurableItem fields under one @ConfigDomain
 * label. Each item's define() sets a display name, a defaultConfig and, for most items, a
 * testConfig, and values are read through get(). emisDataServer is a shared base: getNewStocksUrl
 * here and several HomeConfig URL builders append fixed paths to it, so changing it moves all of
 * those endpoints together. The other items are jump links, display switches and disclaimer text.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * Description :港股IPO进度
 */
@ConfigDomain("港股IPO进度")
public class HKIPOConfig {

    /**
     * A full endpoint address rather than a base, so nothing in this class appends a path to it.
     * The default and test values differ in scheme and host but end in the same path.
     */
    public static ConfigurableItem<String> url = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "港股IPO进度地址";
            defaultConfig = "https://middleware.example/api/Stock/HKIPODarkInfo";
            testConfig = "http://203.0.113.10:8024/api/Stock/HKIPODarkInfo";
        }
    };

    /**
     * 港美数据服务基地址
     */
    public static ConfigurableItem<String> emisDataServer = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "港美数据服务基地址【弹窗卡片/卡片专题/用户画像（是否已开户未入金）/行情新股中心/天天盈接口】";
            defaultConfig = "https://dataapi.example";
            // The only item in this class with a greyConfig, which gives it a third environment
            // value besides the default and test values.
            greyConfig = "https://tradetest.example:20443";
            testConfig = "http://10.10.86.229:8108";
        }
    };

    /**
     * 港股打新攻略跳转地址
     */
    public static ConfigurableItem<String> newStocksStrategyUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "港股打新攻略跳转地址";
            defaultConfig = "https://fed.example/page/ggdxsyfxtg.html";
            testConfig = "https://fed.example/page/ggdxsyfxtg.html";
        }
    };

    /**
     * 是否展示港股打新攻略
     */
    public static ConfigurableItem<Boolean> isShowNewStocksStrategy = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否展示港股打新攻略";
            // False in both default and test, so the strategy entry is off in every environment
            // unless the value is changed.
            defaultConfig = false;
            testConfig = false;
        }
    };

    /**
     * 港股打新攻略描述名称
     */
    public static ConfigurableItem<String> newStocksStrategyDescribe = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "港股打新攻略描述名称";
            defaultConfig = "港股打新攻略";
            testConfig = "港股打新攻略";
        }
    };

    /**
     * 新股中心-新股认购
     */
    public static ConfigurableItem<String> newStocksIndexUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "新股中心-新股认购";
            // A custom-scheme deep link rather than an http address. The target page path is
            // URL-encoded in the url parameter, with %2f standing for '/'. The three
            // new-stock-centre links differ only in the last segment of that path.
            defaultConfig = "dfcft://hktrade?tradeflag=webh5&is_trade_shortcut=true&url=%2fNewsShare%2fIndex";
            testConfig = "dfcft://hktrade?tradeflag=webh5&is_trade_shortcut=true&url=%2fNewsShare%2fIndex";
        }
    };

    /**
     * 新股中心-待上市
     */
    public static ConfigurableItem<String> newStocksPreMarketUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "新股中心-待上市";
            defaultConfig = "dfcft://hktrade?tradeflag=webh5&is_trade_shortcut=true&url=%2fNewsShare%2fPreMarket";
            testConfig = "dfcft://hktrade?tradeflag=webh5&is_trade_shortcut=true&url=%2fNewsShare%2fPreMarket";
        }
    };

    /**
     * 新股中心-已上市
     */
    public static ConfigurableItem<String> newStocksMarketPerformtUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "新股中心-已上市";
            defaultConfig = "dfcft://hktrade?tradeflag=webh5&is_trade_shortcut=true&url=%2fNewsShare%2fMarketPerform";
            testConfig = "dfcft://hktrade?tradeflag=webh5&is_trade_shortcut=true&url=%2fNewsShare%2fMarketPerform";
        }
    };

    /**
     * 暗盘经纪席位是否展示免责声明弹框
     */
    public static ConfigurableItem<Boolean> isShowGreyPopUp = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "暗盘经纪席位是否展示免责声明弹框";
            // True in both environments, so the disclaimer pop-up is shown by default; its body
            // text comes from greyPopUpDialog below.
            defaultConfig = true;
            testConfig = true;
        }
    };
    /**
     * 暗盘经纪席位免责声明弹框-正文
     */
    public static ConfigurableItem<String> greyPopUpDialog = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "暗盘经纪席位免责声明弹框-正文";
            defaultConfig = "暗盘席位名称来源于网络，不保证完全准确，仅供参考。相关信息不代表示例金融机构的任何立场，也不构成示例金融机构相关的任何投资建议。投资者在做出任何投资决定前，应结合自身情况，考虑投资产品的风险，必要时请咨询专业投资顾问的意见。";
            testConfig = "暗盘席位名称来源于网络，不保证完全准确，仅供参考。相关信息不代表示例金融机构的任何立场，也不构成示例金融机构相关的任何投资建议。投资者在做出任何投资决定前，应结合自身情况，考虑投资产品的风险，必要时请咨询专业投资顾问的意见。";
        }
    };

    /**
     * Joins the base and the path by plain concatenation, with no separator check: a base 'B'
     * yields 'B/ipo/new_stocks', so a base ending in '/' would produce a double slash.
     */
    public static String getNewStocksUrl() {
        return emisDataServer.get() + "/ipo/new_stocks";
    }
}
