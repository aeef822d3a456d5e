/*
 * Holds one boolean item for the K-line drawing tools; define() gives it a name and a false
 * default.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * Switch of the K-line drawing tools.
 */
@ConfigDomain("K线画线")
public class KLineDrawingConfig {

    public static ConfigurableItem<Boolean> isKLineDrawingOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "kline drawing on";
            defaultConfig = false;
        }
    };
}
