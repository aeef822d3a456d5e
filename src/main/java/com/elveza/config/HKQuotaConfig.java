/*
 * Pairs the Hong Kong margin trade switch with the address of its target list under one config
 * domain. The switch defaults to true, unlike the other boolean items in these config classes.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * Hong Kong margin trade targets: switch and list address.
 */
@ConfigDomain("港股额度")
public class HKQuotaConfig {

    public static ConfigurableItem<Boolean> hkMarginTradeOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "hk margin trade on";
            defaultConfig = true;
        }
    };

    public static ConfigurableItem<String> hkMarginTradeTargetUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "hk margin trade target url";
            defaultConfig = "https://app.stockapp.example/hk/margintrade/targets";
        }
    };
}
