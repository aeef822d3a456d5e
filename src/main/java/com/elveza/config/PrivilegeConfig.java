/*
 * Declares a single string ConfigurableItem for the privilege trade page; its define() sets the
 * item's name and its default address.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * Privilege purchase web entry.
 */
@ConfigDomain("特权")
public class PrivilegeConfig {

    public static ConfigurableItem<String> tradeURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "privilege trade url";
            defaultConfig = "https://app.stockapp.example/privilege/trade";
        }
    };
}
