/*
 * Lists F10 web page addresses by market as string items: Shanghai/Shenzhen, bonds, futures, stock
 * diagnosis, Hong Kong, US, share transfer, options, pink sheets and research-report statistics.
 * Only default values are set; none of these items defines a test value. Three addresses end in an
 * open fc= query parameter, so they are prefixes completed by appending a value, while the rest
 * are full page or directory addresses.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("F10网页地址")
public class F10Config {


    /**
     * Its label marks it as both the Shanghai/Shenzhen page and the default F10 address.
     */
    public static ConfigurableItem<String> hushenURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "沪深(沪深 和 F10的默认地址)";
            defaultConfig = "https://mobile-pages.example/F10/V/indexv1";
        }
    };

    public static ConfigurableItem<String> zhaiquanURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "债券";
            defaultConfig = "https://mobile-pages.example/Bond/V/Check";
        }
    };

    /**
     * Labelled for local testing only, as are the diagnosis, Hong Kong and US entries below.
     */
    public static ConfigurableItem<String> qhURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "期货(仅本地测试使用)";
            defaultConfig = "https://mobile-pages.example/qh/";
        }
    };

    public static ConfigurableItem<String> ggzdURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "诊股(仅本地测试使用)";
            defaultConfig = "https://diagnosis.example/html/index.html";
        }
    };

    public static ConfigurableItem<String> gangguURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "港股(仅本地测试使用)";
            defaultConfig = "https://mobile-pages.example/hk";
        }
    };

    public static ConfigurableItem<String> meiguURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "美股(仅本地测试使用)";
            defaultConfig = "https://mobile-pages.example/F10US/V/Index";
        }
    };

    /**
     * Ends with fc=, so the value is incomplete until something is appended; qiquanURL and
     * newsResearchReportURL share this form.
     */
    public static ConfigurableItem<String> guzhuanURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "股转";
            defaultConfig = "https://mobile-pages.example/SanBan/html/index.html?fc=";
        }
    };

    /**
     * Served from a different host than the other F10 pages.
     */
    public static ConfigurableItem<String> qiquanURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "期权";
            defaultConfig = "https://company-info.example/neeq/qiquan/Index?fc=";
        }
    };

    /**
     * Directory-style address ending in a slash, like qhURL.
     */
    public static ConfigurableItem<String> fendanURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "粉单";
            defaultConfig = "https://mobile-pages.example/us/";
        }
    };

    /**
     * 个股-研报-研报统计
     */
    public static ConfigurableItem<String> newsResearchReportURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "个股研报-研报统计";
            defaultConfig = "https://mobile-pages.example/F10/V/ResearchReport?fc=";
        }
    };

}
