/*
 * Declares three settings for quote-page promotion: an integer switch for the dk ad and two string
 * addresses for promotion pages. Each is an anonymous ConfigurableItem whose define() sets a name
 * and a default.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * Quote page promotion: DK ad switch and promotion addresses.
 */
@ConfigDomain("行情推广")
public class QuotaAdConfig {

    public static ConfigurableItem<Integer> dkAdSwitch = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "dk ad switch";
            // The switch is an Integer rather than a Boolean, and it starts at 0.
            defaultConfig = 0;
        }
    };

    public static ConfigurableItem<String> dkSpreadUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "dk spread url";
            defaultConfig = "https://app.stockapp.example/dk/spread";
        }
    };

    public static ConfigurableItem<String> moreSpreadUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "level2 more spread url";
            defaultConfig = "https://app.stockapp.example/level2/more";
        }
    };
}
