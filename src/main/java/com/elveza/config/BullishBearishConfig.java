/*
 * Declares the read and write URLs for bullish/bearish votes under one config domain as separate
 * items, each with its own name and default.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * Bullish/bearish vote endpoints of the stock page.
 */
@ConfigDomain("看涨看跌")
public class BullishBearishConfig {

    public static ConfigurableItem<String> getBullishBearishUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "bullish bearish read url";
            defaultConfig = "https://app.stockapp.example/bullbear/get";
        }
    };

    /**
     * A config item for the write endpoint, not a setter method, despite the set prefix.
     */
    public static ConfigurableItem<String> setBullishBearishUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "bullish bearish write url";
            defaultConfig = "https://app.stockapp.example/bullbear/set";
        }
    };
}
