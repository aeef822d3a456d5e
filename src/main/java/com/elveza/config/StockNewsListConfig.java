/*
 * Lists the endpoints for the per-stock news, announcement, research-report and reminder lists,
 * plus a switch for the scrolling reminder request. Most items take their values from three
 * private constants, so one constant can move several items at once. Each item sets both a default
 * and a test value.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("资讯-个股新闻公告研报列表地址")
public class StockNewsListConfig {

    /**
     * These shared constants feed several items below. Changing one of them changes every item
     * that refers to it.
     */
    private static final String defaultUrl = "https://middleware-a.example";
    private static final String defaultUrlNew = "https://middleware-b.example";
    /**
     * The test value is written as host:port only, unlike the defaults.
     */
    private static final String testUrl = "203.0.113.3:8024";

    /**
     * 个股资讯列表地址
     */
    public static ConfigurableItem<String> stockItemURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "个股资讯列表";
            // This item uses its own literals rather than the shared constants, so it does not
            // follow changes to them.
            defaultConfig = "https://news-app.example";
            testConfig = "203.0.113.3:8029";
        }
    };

    /**
     * 个股公告大事提醒列表地址
     */
    public static ConfigurableItem<String> stockItemNoticeEventReminderURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "个股公告大事提醒列表";
            // defaultUrlNew is shared by this item and both report-header items, while the
            // important-notice item uses defaultUrl instead.
            defaultConfig = defaultUrlNew;
            testConfig = testUrl;
        }
    };

    /**
     * 个股研报评级统计盈利预测列表/问董秘头部地址
     */
    public static ConfigurableItem<String> stockItemReportHeaderURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "个股研报评级统计盈利预测列表/问董秘";
            defaultConfig = defaultUrlNew;
            testConfig = testUrl;
        }
    };

    /**
     * 港股研报头部地址
     */
    public static ConfigurableItem<String> stockItemReportHKHeaderURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "港股-研报-头部";
            defaultConfig = defaultUrlNew;
            // The test value uses a separate host rather than testUrl, so this item stays out of
            // edits to that constant.
            testConfig = "203.0.113.4:8008";
        }
    };

    /**
     * 个股大事提醒滚动字幕地址
     */
    public static ConfigurableItem<String> stockItemImportantNoticeURL= new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "个股大事提醒滚动字幕";
            defaultConfig = defaultUrl;
            testConfig = testUrl;
        }
    };

    /**
     * 是否开启个股-大事提醒滚动字幕请求
     */
    public static ConfigurableItem<Boolean> stockItemImportantNoticeRequestFlag= new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "大事提醒开关(默认关闭,点击测试打开)";
            // The reminder request is off by default, and the test value turns it on.
            defaultConfig = false;
            testConfig = true;
        }
    };

}
