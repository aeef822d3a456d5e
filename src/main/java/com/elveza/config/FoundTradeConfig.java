/*
 * Holds the fund trade web entry as one config item whose define() sets its name and default URL.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * Fund trade web entry.
 */
@ConfigDomain("基金交易")
public class FoundTradeConfig {

    public static ConfigurableItem<String> tradeURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "fund trade url";
            defaultConfig = "https://app.stockapp.example/fund/trade";
        }
    };
}
