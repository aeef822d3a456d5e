/*
 * Declares the simulated-portfolio settings as static ConfigurableItem fields under one
 * ConfigDomain. Each anonymous subclass fills name, defaultConfig and, where given, testConfig
 * inside define(), and callers read the value through the item.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * 模拟组合相关配置
 */

@ConfigDomain("模拟组合")
public class PortfolioConfig {
    //模拟组合接口配置
    public static ConfigurableItem<String> virtualPfDetail = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "模拟组合接口";
            defaultConfig = "moniapi.stockapp.example/zuheV64/JS.aspx";
            testConfig = "mnzhtest.stockapp.example/JS.aspx";
        }
    };

    /**
     * Both values start with a scheme, while virtualPfDetail's values have none, so callers cannot
     * treat the two addresses the same way.
     */
    public static ConfigurableItem<String> baseInfoUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "组合业绩展示和组合关注者";
            defaultConfig = "https://simqry.stockapp.example/qry_tzzh_v2";
            testConfig = "http://spzhtest.stockapp.example/rtV2";
        }
    };

    /**
     * Integer switch whose meaning is listed in name: 0 is off, and 1 to 3 pick a variant. No
     * testConfig is set.
     */
    public static ConfigurableItem<Integer> userRealNameVerify = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "非实名用户创建组合开关，0为关，1为跳过版本，2为取消版本，3为后置版本";
            defaultConfig = 0;
        }
    };

}
