package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * Report (complaint) pages: which report entries show and whether the H5 page is used.
 */
@ConfigDomain("举报")
public class JuBaoConfig {

    /**
     * Declares three boolean report switches under one config domain; all of them default to
     * false.
     */
    public static ConfigurableItem<Boolean> isShowCFHJuBao = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "show cfh report";
            defaultConfig = false;
        }
    };

    public static ConfigurableItem<Boolean> isShowQueryPage = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "show report query page";
            defaultConfig = false;
        }
    };

    /**
     * Per the class doc, this switch chooses the H5 report page, independent of the two show
     * switches above.
     */
    public static ConfigurableItem<Boolean> isNewPage = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "report new page";
            defaultConfig = false;
        }
    };
}
