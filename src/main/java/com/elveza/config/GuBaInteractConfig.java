/*
 * Holds the base address of the forum write service as one config item; its default ends with a
 * slash, as a base to build on.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * Base address of the forum write service.
 */
@ConfigDomain("股吧互动")
public class GuBaInteractConfig {

    public static ConfigurableItem<String> baseURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "guba interact base url";
            defaultConfig = "https://app.stockapp.example/guba/";
        }
    };
}
