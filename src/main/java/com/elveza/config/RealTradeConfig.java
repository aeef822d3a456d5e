/*
 * Declares three real-portfolio service addresses as ConfigurableItems. Each one assigns
 * testConfig before defaultConfig in define(), and that order has no effect on the result.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * 实盘相关的配置
 */
@ConfigDomain("实盘组合")
public class RealTradeConfig {
    //实盘组合
    public static ConfigurableItem<String> realPfUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "实盘组合";
            // All three items share this test address. Only operateUrl's default differs from the
            // others, using https and the srtV1 path.
            testConfig = "http://pogrey.stockapp.example/rtV1";
            defaultConfig = "http://spzhapi.stockapp.example/rtV1";
        }
    };

    //查询用户公开组合
    public static ConfigurableItem<String> searchURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "用户查询公开组合";
            testConfig = "http://pogrey.stockapp.example/rtV1";
            defaultConfig = "http://spzhapi.stockapp.example/rtV1";
        }
    };

    //用户创建组合
    public static ConfigurableItem<String> operateUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "用户创建/删除/关注/修改组合";
            testConfig = "http://pogrey.stockapp.example/rtV1";
            defaultConfig = "https://spzhapi.stockapp.example/srtV1";
        }
    };

}
