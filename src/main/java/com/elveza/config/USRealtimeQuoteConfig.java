/*
 * Declares one boolean ConfigurableItem that forces US real-time quotes on; its define() names it
 * and defaults it to false, leaving the force off.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * Forces US real-time quotes on.
 */
@ConfigDomain("美股实时行情")
public class USRealtimeQuoteConfig {

    public static ConfigurableItem<Boolean> isForceOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "us realtime quote force on";
            defaultConfig = false;
        }
    };
}
