/*
 * Declares two boolean switches, one for the simplified speed measurement and one for uploading
 * its results. Each is an anonymous ConfigurableItem whose define() names it and defaults it to
 * false.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * Switches of the simplified server speed measurement and its upload.
 */
@ConfigDomain("简化测速")
public class SimplifiedSpeedMeasureConfig {

    public static ConfigurableItem<Boolean> speedMeasureSwitcher = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "simplified speed measure";
            defaultConfig = false;
        }
    };

    /**
     * A separate item from the measurement switch, so each can be set on its own.
     */
    public static ConfigurableItem<Boolean> uploadSwitcher = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "simplified speed measure upload";
            defaultConfig = false;
        }
    };
}
