/*
 * Creates or refreshes the config managers at start and destroys them at teardown. initConfigs
 * forces passport data to update with true, while the other managers are only fetched with
 * getInstance. destroyConfigs also destroys HomePageConfigManager, which initConfigs never
 * touches, and leaves PassportConfigManager alone.
 */
package com.elveza.startup;

import com.elveza.home.config.AdConfigManager;
import com.elveza.home.config.AppConfigManager;
import com.elveza.home.config.HomePageConfigManager;
import com.elveza.home.config.MyConfigManager;
import com.elveza.home.config.PassportConfigManager;
import com.elveza.home.config.QuoteConfigManager;
import com.elveza.home.config.TradeMiddleAdConfigManager;

/**
 * Config 管理器生命周期
 */
public class ConfigLifecycle {

    public static void initConfigs() {
        // ad config
        AdConfigManager.getInstance();
        PassportConfigManager.getInstance().updateData(true);

        QuoteConfigManager.getInstance();
        MyConfigManager.getInstance();
        AppConfigManager.getInstance();
        TradeMiddleAdConfigManager.getInstance();
    }

    public static void destroyConfigs() {
        HomePageConfigManager.getInstance().destroy();
        QuoteConfigManager.getInstance().destroy();
        AdConfigManager.getInstance().destroy();
        MyConfigManager.getInstance().destroy();
        AppConfigManager.getInstance().destroy();
        TradeMiddleAdConfigManager.getInstance().destroy();
    }
}
