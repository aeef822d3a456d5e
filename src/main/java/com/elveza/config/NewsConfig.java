/*
 * Holds news-feature endpoints as static ConfigurableItem fields, plus one plain share-image field
 * that has no per-environment variant. homeTabNewsBaseUrl is the only base here with builder
 * methods: getHeadlinesNewsUrl and get7x24NewsUrl append fixed paths to it on each call. Several
 * values are written as host and path with no scheme.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("资讯-新闻资讯配置")
public class NewsConfig {


    /***快讯地址***/
    public static ConfigurableItem<String> baseNewsURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "新闻资讯基地址";
            defaultConfig = "newsapi.example/kuaixun/v2";
            // The default and test values share the kuaixun/v2 path and differ only in host; the
            // test host carries an explicit port 443.
            testConfig = "sms.example:443/kuaixun/v2";
        }
    };

    /**
     * 首页要闻/7X24/新股/异动/大行/公司/概念/港股/美股/ETF/窝轮/AH股/基金/港股研究/美股学堂默认地址
     */
    public static ConfigurableItem<String> homeTabNewsBaseUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "首页要闻/7X24/新股/异动/大行/公司/概念/港股/美股/ETF/窝轮/AH股/基金/港股研究/美股学堂基地址";
            defaultConfig = "http://np-ushklist.example";
            testConfig = "http://np-ushklist-uat.example";
        }
    };

    public static String getHeadlinesNewsUrl(){
        // A base 'B' yields 'B/information/appCol'. There is no separator check, so a base ending
        // in '/' gives a double slash.
        return homeTabNewsBaseUrl.get() + "/information/appCol";
    }

    public static String get7x24NewsUrl(){
        return homeTabNewsBaseUrl.get() + "/information/app24Col";
    }

    /***资讯正文URL***/
    public static ConfigurableItem<String> newsContentURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "资讯正文URL";
            // Its values extend baseNewsURL's values by /api/content/getnews, but they are stored
            // separately and do not follow changes to that base.
            defaultConfig = "newsapi.example/kuaixun/v2/api/content/getnews";
            testConfig = "sms.example:443/kuaixun/v2/api/content/getnews";
        }
    };

    /***资讯备份的URL***/
    public static ConfigurableItem<String> newsContentBackupURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "资讯备份的URL";
            // Holds the same values as newsContentURL in both environments; only its name marks it
            // as the backup.
            defaultConfig = "newsapi.example/kuaixun/v2/api/content/getnews";
            testConfig = "sms.example:443/kuaixun/v2/api/content/getnews";
        }
    };

    /**
     * 资讯正文相关新闻
     */
    public static ConfigurableItem<String> newsDetailSimilar = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "资讯正文相关新闻";
            defaultConfig = "https://newsapp.example";
            // The test value leaves out the scheme that the default includes.
            testConfig = "203.0.113.10:8029";
        }
    };

    /***资讯自选URL****/
    public static ConfigurableItem<String> newsTabSelfURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "资讯自选列表的URL";
            defaultConfig = "https://advise.example";
            testConfig = "http://203.0.113.22:7111";
        }
    };

    /***资讯分享图片***/
    public static String URL_NEWS_SHARE_IMAGE = "http://newsapi.example/weixin-share.png";

    /**
     * 资讯 栏目同步
     */
    public static ConfigurableItem<String> newsColumnURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "资讯栏目同步";
            // The default and test values share the /Api suffix and differ only in host.
            defaultConfig = "mscstorage.example/Api";
            testConfig = "203.0.113.23/Api";
        }
    };
}
