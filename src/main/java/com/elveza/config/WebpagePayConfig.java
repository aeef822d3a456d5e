/*
 * Declares two string ConfigurableItems for the web payment pages, a default address and an online
 * one. Each anonymous subclass's define() sets the item's name and its default address.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * Web payment pages.
 */
@ConfigDomain("网页支付")
public class WebpagePayConfig {

    public static ConfigurableItem<String> defaultUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "webpage pay default url";
            defaultConfig = "https://app.stockapp.example/pay/";
        }
    };

    public static ConfigurableItem<String> onlineUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "webpage pay online url";
            defaultConfig = "https://app.stockapp.example/pay/online";
        }
    };
}
