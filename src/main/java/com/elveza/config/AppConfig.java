/*
 * Defines the addresses of the remote configuration files: the base hosts, locale-aware URL sets
 * for the main, trade, stock-flag and app-label configs, the fallground config URL, and matching
 * MD5 entries. Each address is held in a Config that carries a main and a backup string. The
 * locale-aware items pass a URL format plus two hosts to LocaleItemHelper.localeConfigs. The
 * formats are assembled during class initialization from the product type resource and the app
 * version name, so both must be readable when the class loads.
 */
package com.elveza.config;

import com.elveza.android.util.AppInfo;
import com.elveza.android.util.ResourceUtils;
import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;
import com.elveza.intl.config.LocaleItem;
import com.elveza.intl.config.LocaleItemHelper;

import java.io.Serializable;

/**
 * 应用配置
 */
@ConfigDomain("应用配置")
public class AppConfig {

    /**
     * These base hosts are reused by the items below. ONLINE_URL and ONLINE_URL_PREVIEW feed
     * defaultConfig, while TEST_URL and TEST_URL_PREVIEW feed testConfig and greyConfig. Each pair
     * fills the main and backup slots in that order.
     */
    private static final String ONLINE_URL = "https://mobappconfig.securities.finance.example";
    private static final String ONLINE_URL_PREVIEW = "http://mobappconfigcs.finance.example";
    private static final String TEST_URL = "http://203.0.113.10";
    private static final String TEST_URL_PREVIEW = "http://203.0.113.10:8090";
    /**
     * Read once from AppInfo during class initialization, so every URL format below embeds the
     * version name known at that moment.
     */
    private static final String VERSION_NAME = AppInfo.getVersionName();
    private static final String BIG_VERSION_NAME = AppInfo.getCleanVersionName();

    /**
     * 应用程序配置URL基地址
     */
    public static ConfigurableItem<Config> configUrlBase = new ConfigurableItem<Config>() {
        @Override
        protected void define() {
            name = "应用程序配置URL基地址";
            defaultConfig = new Config(
                    ONLINE_URL,
                    ONLINE_URL_PREVIEW
            );
            testConfig = new Config(
                    TEST_URL,
                    TEST_URL_PREVIEW
            );
        }
    };

    /**
     * 应用程序配置URL
     */
    private static final String MAIN_CONFIG_URL_FMT = "%s/phone_android_" + getProductType() + "_"
            + VERSION_NAME + "_main_%s.txt";
    /**
     * MAIN_CONFIG_URL_FMT is built by concatenation. With product type "cfw" and version name
     * "1.2.3" it reads "%s/phone_android_cfw_1.2.3_main_%s.txt", and both %s slots are left for
     * localeConfigs, which also receives the main and backup hosts. The format string is declared
     * above this item, so it is already set if define() runs while the item is being constructed.
     */
    public static ConfigurableItem<LocaleItem<Config>> mainConfigUrl = new ConfigurableItem<LocaleItem<Config>>() {
        @Override
        protected void define() {
            name = "应用程序配置URL";
            supportLocale = true;
            defaultConfig = new LocaleItem<>(LocaleItemHelper.localeConfigs(
                    MAIN_CONFIG_URL_FMT,
                    ONLINE_URL,
                    ONLINE_URL_PREVIEW
            ));
            testConfig = new LocaleItem<>(LocaleItemHelper.localeConfigs(
                    MAIN_CONFIG_URL_FMT,
                    TEST_URL,
                    TEST_URL_PREVIEW
            ));
        }
    };

    /**
     * 应用程序配置MD5
     */
    public static ConfigurableItem<LocaleItem> mainConfigMD5 = new ConfigurableItem<LocaleItem>() {
        @Override
        protected void define() {
            name = "应用程序配置MD5";
            supportLocale = true;
            // MD5 items start from LocaleItemHelper.emptyLocaleMap() and set no testConfig.
            defaultConfig = new LocaleItem<>(LocaleItemHelper.emptyLocaleMap());
        }
    };

    /**
     * 落地包配置URL
     */
    public static ConfigurableItem<Config> fallgroundConfigUrl = new ConfigurableItem<Config>() {
        @Override
        protected void define() {
            name = "落地包配置URL";
            // Here the backup is a fixed host rather than ONLINE_URL_PREVIEW. testConfig uses the
            // preview host for both slots.
            defaultConfig = new Config(
                    ONLINE_URL + "/phone_gm_fallground.txt",
                    "http://mobappconfig.finance.example/phone_gm_fallground.txt"
            );
            testConfig = new Config(
                    ONLINE_URL_PREVIEW + "/phone_gm_fallground.txt",
                    ONLINE_URL_PREVIEW + "/phone_gm_fallground.txt"
            );
        }
    };

    /**
     * 落地包配置MD5
     */
    public static ConfigurableItem<String> fallgroundConfigMD5 = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "落地包配置MD5";
            defaultConfig = "";
        }
    };

    /**
     * 交易配置URL
     */
    private static final String MAIN_TRADE_URL_FMT = "%s/phone_" + getProductType() + "_" + VERSION_NAME
            + "_android_mainTrade_%s.txt";
    /**
     * MAIN_TRADE_URL_FMT orders its parts differently: with "cfw" and "1.2.3" it becomes
     * "%s/phone_cfw_1.2.3_android_mainTrade_%s.txt".
     */
    public static ConfigurableItem<LocaleItem<Config>> mainTradeConfigUrl = new ConfigurableItem<LocaleItem<Config>>() {
        @Override
        protected void define() {
            name = "交易配置URL(新)";
            supportLocale = true;
            defaultConfig = new LocaleItem<>(LocaleItemHelper.localeConfigs(
                    MAIN_TRADE_URL_FMT,
                    ONLINE_URL,
                    ONLINE_URL_PREVIEW
            ));
            testConfig = new LocaleItem<>(LocaleItemHelper.localeConfigs(
                    MAIN_TRADE_URL_FMT,
                    TEST_URL,
                    TEST_URL_PREVIEW
            ));

        }
    };

    /**
     * 交易配置MD5
     */
    public static ConfigurableItem<LocaleItem> mainTradeConfigMD5 = new ConfigurableItem<LocaleItem>() {
        @Override
        protected void define() {
            name = "交易配置MD5(新)";
            supportLocale = true;
            defaultConfig = new LocaleItem<>(LocaleItemHelper.emptyLocaleMap());
        }
    };

    /**
     * 个股标签配置URL
     */
    private static final String STOCK_FLAG_CONFIG_URL_FMT = "%s/phone_mainFile_nonTrade_%s.txt";
    public static ConfigurableItem<LocaleItem<Config>> stockFlagConfigUrl = new ConfigurableItem<LocaleItem<Config>>() {
        @Override
        protected void define() {
            name = "个股标签配置URL";
            supportLocale = true;
            defaultConfig = new LocaleItem<>(LocaleItemHelper.localeConfigs(
                    STOCK_FLAG_CONFIG_URL_FMT,
                    ONLINE_URL,
                    ONLINE_URL_PREVIEW
            ));
            // This is the only item in the class with a greyConfig, and it uses the same test
            // hosts as testConfig. Its format embeds neither the product type nor the version
            // name.
            greyConfig = new LocaleItem<>(LocaleItemHelper.localeConfigs(
                    STOCK_FLAG_CONFIG_URL_FMT,
                    TEST_URL,
                    TEST_URL_PREVIEW
            ));
            testConfig = new LocaleItem<>(LocaleItemHelper.localeConfigs(
                    STOCK_FLAG_CONFIG_URL_FMT,
                    TEST_URL,
                    TEST_URL_PREVIEW
            ));
        }
    };

    /**
     * Reads the product type from the emkey_appconfig_apptype string resource, with "cfw" passed
     * as the default. It is called while the static format strings are built, so it runs during
     * class initialization.
     */
    private static String getProductType() {
        return ResourceUtils.getString(R.string.emkey_appconfig_apptype, "cfw");
    }

    /**
     * APP标签
     */
    private static final String APP_LABEL_CONFIG_URL_FMT = "%s/phone_android_" + getProductType() + "_"
            + VERSION_NAME + "_main_lang_%s.txt";
    /**
     * APP_LABEL_CONFIG_URL_FMT has the same shape as MAIN_CONFIG_URL_FMT, with "_main_lang_" in
     * place of "_main_".
     */
    public static ConfigurableItem<LocaleItem<Config>> appLabelConfigUrl = new ConfigurableItem<LocaleItem<Config>>() {
        @Override
        protected void define() {
            name = "APP标签";
            supportLocale = true;
            defaultConfig = new LocaleItem<>(LocaleItemHelper.localeConfigs(
                    APP_LABEL_CONFIG_URL_FMT,
                    ONLINE_URL,
                    ONLINE_URL_PREVIEW
            ));
            testConfig = new LocaleItem<>(LocaleItemHelper.localeConfigs(
                    APP_LABEL_CONFIG_URL_FMT,
                    TEST_URL,
                    TEST_URL_PREVIEW
            ));
        }
    };

    /**
     * An immutable, Serializable pair of addresses. Every use in this class passes the primary
     * host first and the alternate second.
     */
    public static class Config implements Serializable {
        public final String main;
        public final String backup;

        public Config(String main, String backup) {
            this.main = main;
            this.backup = backup;
        }
    }

    /**
     * An immutable, Serializable pair of an MD5 string and a decryptSource string.
     */
    public static class Packet implements Serializable {
        public final String md5;
        public final String decryptSource;

        public Packet(String md5, String decryptSource) {
            this.md5 = md5;
            this.decryptSource = decryptSource;
        }
    }
}
