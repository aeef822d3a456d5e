/*
 * Groups three H5 page addresses of the portfolio contest under one config domain. Each anonymous
 * ConfigurableItem only sets its name and default URL in define().
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * H5 pages of the portfolio contest.
 */
@ConfigDomain("组合大赛")
public class ContestPfConfig {

    public static ConfigurableItem<String> contestHistoryProfitH5Url = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "contest history profit h5 url";
            defaultConfig = "https://app.stockapp.example/contest/history";
        }
    };

    public static ConfigurableItem<String> userContestH5Url = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "user contest h5 url";
            defaultConfig = "https://app.stockapp.example/contest/user";
        }
    };

    /**
     * The introduction page is an item of its own, separate from the history and user pages above.
     */
    public static ConfigurableItem<String> contestIntroductionH5Url = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "contest introduction h5 url";
            defaultConfig = "https://app.stockapp.example/contest/intro";
        }
    };
}
