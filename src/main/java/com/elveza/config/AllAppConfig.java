/*
 * Declares configuration items for the main, index, ad, me, fallground, common and trade sections,
 * each as a static ConfigurableItem whose define() override sets a display name and a
 * defaultConfig. All but one set supportLocale and build their default as a LocaleItem from a file
 * name pattern passed to LocaleItemHelper.localeTranslatedStrings. The home ad item instead holds
 * a single String read from an asset file. The class-level ConfigDomain annotation groups every
 * item under one label.
 */
package com.elveza.config;

import com.elveza.android.util.IOUtil;
import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;
import com.elveza.intl.config.LocaleItem;
import com.elveza.intl.config.LocaleItemHelper;

@ConfigDomain("Config总配置")
public class AllAppConfig {

    /**
     * Config的总配置
     */
    public static ConfigurableItem<LocaleItem> allAppConfig = new ConfigurableItem<LocaleItem>() {
        @Override
        protected void define() {
            name = "Config的总配置";
            supportLocale = true;
            // The %s in the file pattern is left for LocaleItemHelper.localeTranslatedStrings to
            // fill, and the map it returns is wrapped in a LocaleItem. This matches supportLocale
            // being set just above.
            defaultConfig = new LocaleItem<>(LocaleItemHelper.localeTranslatedStrings("main_config_%s.json"));
        }
    };

    /**
     * index配置
     */
    public static ConfigurableItem<LocaleItem> indexConfig = new ConfigurableItem<LocaleItem>() {
        @Override
        protected void define() {
            name = "Config的Index配置";
            supportLocale = true;
            defaultConfig = new LocaleItem<>(LocaleItemHelper.localeTranslatedStrings("index_config_%s.json"));
        }
    };

    /**
     * ad配置
     */
    public static ConfigurableItem<LocaleItem> adConfig = new ConfigurableItem<LocaleItem>() {
        @Override
        protected void define() {
            name = "Config的Ad配置";
            supportLocale = true;
            defaultConfig = new LocaleItem<>(LocaleItemHelper.localeTranslatedStrings("ad_config_%s.json"));
        }
    };

    /**
     * me配置
     */
    public static ConfigurableItem<LocaleItem> meConfig = new ConfigurableItem<LocaleItem>() {
        @Override
        protected void define() {
            name = "Config的Me配置";
            supportLocale = true;
            defaultConfig = new LocaleItem<>(LocaleItemHelper.localeTranslatedStrings("me_config_%s.json"));
        }
    };

    /**
     * fallground配置
     */
    public static ConfigurableItem<LocaleItem> fallgroundConfig = new ConfigurableItem<LocaleItem>() {
        @Override
        protected void define() {
            name = "Config的Fallground配置";
            supportLocale = true;
            defaultConfig = new LocaleItem<>(LocaleItemHelper.localeTranslatedStrings("fallground_config_%s.json"));
        }
    };

    /**
     * common配置
     */
    public static ConfigurableItem<LocaleItem> commonConfig = new ConfigurableItem<LocaleItem>() {
        @Override
        protected void define() {
            name = "Config的Common配置";
            supportLocale = true;
            defaultConfig = new LocaleItem<>(LocaleItemHelper.localeTranslatedStrings("common_config_%s.json"));
            // commonConfig is the only item in this class that also sets a testConfig. It uses the
            // same file pattern as its default, so both values are built from identical input.
            testConfig = new LocaleItem<>(LocaleItemHelper.localeTranslatedStrings("common_config_%s.json"));
        }
    };

    /**
     * 首页的广告配置
     */
    public static ConfigurableItem<String> homdAdConfig = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "首页广告默认配置";
            // Unlike its neighbours this item holds a plain String. The asset text is read inside
            // define(), and supportLocale is left unset.
            defaultConfig = IOUtil.readAssetText("home_ad_config.json");
        }
    };

    /**
     * 主要交易的配置
     */
    public static ConfigurableItem<LocaleItem> mainTradeConfig = new ConfigurableItem<LocaleItem>() {
        @Override
        protected void define() {
            name = "Config的mainTrade配置";
            supportLocale = true;
            // The main trade, trade index, asset description and entrust type description items
            // all follow the same LocaleItem pattern as the items above; only the file name
            // pattern differs.
            defaultConfig = new LocaleItem<>(LocaleItemHelper.localeTranslatedStrings("main_trade_config_%s.json"));
        }
    };

    /**
     * 交易首页的配置
     */
    public static ConfigurableItem<LocaleItem> tradeIndexConfig = new ConfigurableItem<LocaleItem>() {
        @Override
        protected void define() {
            name = "mainTrade的tradeIndex配置";
            supportLocale = true;
            defaultConfig = new LocaleItem<>(LocaleItemHelper.localeTranslatedStrings("trade_index_config_%s.json"));
        }
    };

    /**
     * 资产说明的配置
     */
    public static ConfigurableItem<LocaleItem> assetDescConfig = new ConfigurableItem<LocaleItem>() {
        @Override
        protected void define() {
            name = "mainTrade的assetDesc配置";
            supportLocale = true;
            defaultConfig = new LocaleItem<>(LocaleItemHelper.localeTranslatedStrings("asset_desc_config_%s.json"));
        }
    };

    /**
     * 委托类型说明的配置
     */
    public static ConfigurableItem<LocaleItem> entrustTypeDescConfig = new ConfigurableItem<LocaleItem>() {
        @Override
        protected void define() {
            name = "mainTrade的entrustTypeDesc配置";
            supportLocale = true;
            defaultConfig = new LocaleItem<>(LocaleItemHelper.localeTranslatedStrings("entrust_type_desc_config_%s.json"));
        }
    };
}
