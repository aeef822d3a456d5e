/*
 * Holds the two string settings behind the me page as public static ConfigurableItem fields. Each
 * is an anonymous subclass whose define() fills in the item's name and its default address.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * Addresses behind the "me" page: points mall and sign-in service.
 */
@ConfigDomain("我的")
public class MeConfig {

    public static ConfigurableItem<String> integralAddress = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "me integral address";
            defaultConfig = "https://app.stockapp.example/integral";
        }
    };

    public static ConfigurableItem<String> signedServer = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "me signed server";
            defaultConfig = "https://app.stockapp.example/sign/";
        }
    };
}
