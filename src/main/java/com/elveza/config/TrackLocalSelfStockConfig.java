/*
 * Declares three settings for uploading a logged-out user's self-selected stocks: a boolean switch
 * defaulting to false, an integer interval and a string recording the last list sent. Each is an
 * anonymous ConfigurableItem whose define() sets its name and default.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * Upload of a logged-out user's self-selected stocks: switch, interval in minutes and the last uploaded list.
 */
@ConfigDomain("自选股上报")
public class TrackLocalSelfStockConfig {

    public static ConfigurableItem<Boolean> isEnable = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "track local self stock";
            defaultConfig = false;
        }
    };

    public static ConfigurableItem<Integer> uploadOffset = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "track local self stock upload offset";
            // The interval is in minutes, so 1440 is one day (24 × 60).
            defaultConfig = 1440;
        }
    };

    public static ConfigurableItem<String> lastUploadStocks = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "track local self stock last upload";
            defaultConfig = "";
        }
    };
}
