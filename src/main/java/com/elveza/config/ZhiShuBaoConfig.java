/*
 * Declares one string ConfigurableItem for the index product page; its default ends in "code=", so
 * an index code is appended to it to form the full address.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * Index product page, followed by the index code.
 */
@ConfigDomain("指数宝")
public class ZhiShuBaoConfig {

    public static ConfigurableItem<String> zhiShuBaoUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "zhishubao url";
            defaultConfig = "https://app.stockapp.example/zhishubao?code=";
        }
    };
}
