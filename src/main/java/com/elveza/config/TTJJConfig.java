/*
 * Declares one string ConfigurableItem for the fund web page, with define() giving its name and a
 * default address ending in a slash.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * Fund web page.
 */
@ConfigDomain("天天基金")
public class TTJJConfig {

    public static ConfigurableItem<String> webURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "fund web url";
            defaultConfig = "https://app.stockapp.example/fund/";
        }
    };
}
