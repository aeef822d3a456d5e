/*
 * Holds the CFH settings as static ConfigurableItem fields, each setting its display name and its
 * default and test values in define(). Four static helpers build H5 page addresses by reading
 * CFHHeadUrl through get() and appending a fixed path, so changing that one item moves all four
 * pages at once. The other items are independent switches and addresses with no logic of their
 * own.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("资讯-财富号相关配置")
public class CFHConfig {

    /**
     * Base address for the CFH list, given in both configs as a host root with no path or trailing
     * slash.
     */
    public static ConfigurableItem<String> CFHMainPageUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "财富号列表地址";
            defaultConfig = "https://news-service.example";
            testConfig = "http://203.0.113.10:8029";
        }
    };

    /**
     * Shared root for the subscribe, collect and recommend pages; each get...H5Url helper below
     * appends a path that starts with a slash, so a root ending in a slash would produce a double
     * slash.
     */
    public static ConfigurableItem<String> CFHHeadUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "财富号订阅，收藏 ， 推荐订阅";
            defaultConfig = "https://content.example";
            testConfig = "https://staging.example:7001";
        }
    };

    /**
     * 获取推荐订阅地址
     */
    public static String getCFHRecommendH5Url() {
        // Plain concatenation with no check, so an empty root yields just the relative path
        // /fortune/v/recommend.
        return CFHHeadUrl.get() + "/fortune/v/recommend";
    }

    /**
     * 获取我的发表地址
     */
    public static String getCFHTakeH5Url() {
        return CFHHeadUrl.get() + "/fortune/v/mytake";
    }

    /**
     * 获取我的收藏地址
     */
    public static String getCFHCollectH5Url() {
        // Unlike the three sibling paths this one is mixed case, and it is appended verbatim.
        return CFHHeadUrl.get() + "/fortune/v/MyCollect";
    }

    /**
     * 获取我的财富号地址
     */
    public static String getCFHMyCFHH5Url() {
        return CFHHeadUrl.get() + "/fortune/v/mycfh";
    }


    /**
     * On by default and off in test.
     */
    public static ConfigurableItem<Boolean> isStockPostCFHOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否启用个股下发帖财富号功能";
            defaultConfig = true;
            testConfig = false;
        }
    };

    public static ConfigurableItem<String> stockPostCFHURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "个股下发帖财富号H5地址";
            defaultConfig = "";
            testConfig = "";
        }
    };

    /**
     * Off by default and on in test, the reverse of isStockPostCFHOn.
     */
    public static ConfigurableItem<Boolean> newsMyCFHSwitch = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "我的财富号开关，false为关，true为开";
            defaultConfig = false;
            testConfig = true;
        }
    };

    public static ConfigurableItem<String> gubaCFHUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "他人主页财富号地址";
            defaultConfig = "https://news-service.example";
            testConfig = "http://203.0.113.10:8029";
        }
    };

    public static ConfigurableItem<String> CFHArticleH5Url = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "财富号正文H5 全路径地址 编辑";
            defaultConfig = "";
            // The test value ends with an open artcode= parameter, so it is a prefix rather than a
            // complete address.
            testConfig = "https://staging.example:7001/Fortune/h5/article/index.html?artcode=";
        }
    };
}
