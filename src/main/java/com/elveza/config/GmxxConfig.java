/*
 * Holds the investor school request prefix as one config item; its default ends with a slash,
 * marking it as a prefix.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * Investor school request prefix.
 */
@ConfigDomain("投资者学校")
public class GmxxConfig {

    public static ConfigurableItem<String> prefixURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "investor school url prefix";
            defaultConfig = "https://app.stockapp.example/school/";
        }
    };
}
