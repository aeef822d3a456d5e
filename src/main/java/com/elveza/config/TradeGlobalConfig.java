/*
 * Declares the trade configuration items, each a static anonymous subclass whose define() fills in
 * a display name and one value per environment. The server address arrays are built once at class
 * load from a host list and the cleaned app version. The string items then pick entries from those
 * arrays by index. Each define() chooses between the formal and informal defaults by reading
 * sFormalEnv, which is fixed when the class loads. The LocaleItem items instead pass a %s template
 * to LocaleItemHelper.localeFormattedMap.
 */
package com.elveza.config;

import com.elveza.android.util.AppInfo;
import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;
import com.elveza.intl.config.LocaleItem;
import com.elveza.intl.config.LocaleItemHelper;

import java.io.Serializable;

@ConfigDomain("原生交易配置")
public class TradeGlobalConfig {
    private static final String VERSION_NAME = com.elveza.android.util.AppInfo.getVersionName();
    private static final String BIG_VERSION_NAME = AppInfo.getCleanVersionName();

    // 正式环境服务器地址
    private static final String[] ARRAS = {"http://trade-config-a.example", "http://trade-config-b.example"};
    /**
     * True for a non-debuggable build and fixed once the class is loaded.
     */
    public static final boolean sFormalEnv = !AppInfo.isDebuggable();

    // 非正式环境默认服务器地址
    public static final String[] ARRA_DEFAULT_INFORMAL = {
        "http://203.0.113.167:8090/yzcfg/android/v8.6/trade_global_config_android.txt",
        "http://203.0.113.188:8080/yzcfgzsx/gmb/android/v" + BIG_VERSION_NAME + "/trade_global_config_android.txt",
        "http://203.0.113.167:8090/yzcfg/android/v8.6/trade_page_config_android.txt",
        "http://203.0.113.188:8080/yzcfgzsx/gmb/android/v" + BIG_VERSION_NAME + "/trade_page_config_android.txt"};
    /**
     * This is the same array object as ARRA_DEFAULT_INFORMAL, not a copy. In an informal build the
     * backup address therefore equals the default, and writing into either array changes both.
     */
    public static final String[] ARRA_DEFAULT_INFORMAL_BACKUP = ARRA_DEFAULT_INFORMAL;

    // 正式环境默认服务器地址
    public static final String[] ARRA_DEFAULT_FORMAL = {
        "http://trade-config-north.example/curcfg/18/android/v8.6/trade_global_config_android.txt",
        ARRAS[0] + "/curcfg_hk/gmb/android/v" + BIG_VERSION_NAME + "/trade_global_config_android.txt",
        "http://trade-config-north.example/curcfg/18/android/v8.6/trade_page_config_android.txt",
        ARRAS[0] + "/curcfg_hk/gmb/android/v" + BIG_VERSION_NAME + "/trade_page_config_android.txt"};
    /**
     * Mirrors ARRA_DEFAULT_FORMAL slot for slot on the other server, so the same index in both
     * arrays names the same file path on two hosts.
     */
    public static final String[] ARRA_DEFAULT_FORMAL_BACKUP = {
        "http://trade-config-south.example/curcfg/18/android/v8.6/trade_global_config_android.txt",
        ARRAS[1] + "/curcfg_hk/gmb/android/v" + BIG_VERSION_NAME + "/trade_global_config_android.txt",
        "http://trade-config-south.example/curcfg/18/android/v8.6/trade_page_config_android.txt",
        ARRAS[1] + "/curcfg_hk/gmb/android/v" + BIG_VERSION_NAME + "/trade_page_config_android.txt"};


    /**
     * Adds a second default, defaultConfigBackup, which each subclass's define() sets beside
     * defaultConfig. getDefaultConfigBackup returns it as is, or null until define() has set it.
     */
    public static abstract class TradeConfigurableItem<T extends Serializable> extends ConfigurableItem<T> {
        protected T defaultConfigBackup;

        public T getDefaultConfigBackup(){
            return defaultConfigBackup;
        }
    }

    /**
     * Formal builds take slot 0 of the formal pair and other builds take slot 0 of the informal
     * arrays, where default and backup coincide. The test address is set in either case.
     */
    public static TradeConfigurableItem<String> globalConfig = new TradeConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "交易全局配置";

            if(sFormalEnv){
                // 正式环境默认配置
                this.defaultConfig = ARRA_DEFAULT_FORMAL[0];
                this.defaultConfigBackup = ARRA_DEFAULT_FORMAL_BACKUP[0];

            } else {
                // 非正式环境默认配置
                this.defaultConfig = ARRA_DEFAULT_INFORMAL[0];
                this.defaultConfigBackup = ARRA_DEFAULT_INFORMAL_BACKUP[0];
            }

            testConfig = "http://10.10.82.94/peizhi/android8.6/trade_global_config_android.txt";    // 测试环境
        }
    };

    /**
     * In formal builds the default and backup templates differ only in the ARRAS host. Informal
     * builds use one template for both, built as separate objects. Unlike the string items, this
     * item also sets greyConfig.
     */
    public static TradeConfigurableItem<LocaleItem<String>> globalHkUsaConfig = new TradeConfigurableItem<LocaleItem<String>>() {
        @Override
        protected void define() {
            name = "交易全局配置(港美)";

            if(sFormalEnv){
                this.defaultConfig = new LocaleItem<>(LocaleItemHelper.localeFormattedMap(ARRAS[0] + "/curcfg_hk/gmb/android/v" + BIG_VERSION_NAME + "/trade_global_config_android_%s.txt"));
                this.defaultConfigBackup = new LocaleItem<>(LocaleItemHelper.localeFormattedMap(ARRAS[1] + "/curcfg_hk/gmb/android/v" + BIG_VERSION_NAME + "/trade_global_config_android_%s.txt"));
            }
            else {
                this.defaultConfig = new LocaleItem<>(LocaleItemHelper.localeFormattedMap("http://203.0.113.188:8080/yzcfgzsx/gmb/android/v" + BIG_VERSION_NAME + "/trade_global_config_android_%s.txt"));
                this.defaultConfigBackup = new LocaleItem<>(LocaleItemHelper.localeFormattedMap("http://203.0.113.188:8080/yzcfgzsx/gmb/android/v" + BIG_VERSION_NAME + "/trade_global_config_android_%s.txt"));
            }

            testConfig = new LocaleItem<>(LocaleItemHelper.localeFormattedMap("http://10.10.81.121/peizhi/androidHKgmb" + BIG_VERSION_NAME + "/trade_global_config_android_%s.txt"));
            greyConfig = new LocaleItem<>(LocaleItemHelper.localeFormattedMap("http://203.0.113.188:8080/yzcfgzsx/gmb/android/v" + BIG_VERSION_NAME + "/trade_global_config_android_%s.txt"));
        }
    };

    /**
     * Uses the same scheme as globalConfig, on slot 2.
     */
    public static TradeConfigurableItem<String> homeConfig = new TradeConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "交易首页配置";

            if(sFormalEnv){
                defaultConfig = ARRA_DEFAULT_FORMAL[2];
                defaultConfigBackup = ARRA_DEFAULT_FORMAL_BACKUP[2];
            }
            else {
                defaultConfig = ARRA_DEFAULT_INFORMAL[2];
                defaultConfigBackup = ARRA_DEFAULT_INFORMAL_BACKUP[2];
            }

            testConfig = "http://10.10.82.94/peizhi/android8.6/trade_page_config_android.txt";
        }
    };

    /**
     * The page config counterpart of globalHkUsaConfig, using trade_page_config templates.
     */
    public static TradeConfigurableItem<LocaleItem<String>> homeHkUsaConfig = new TradeConfigurableItem<LocaleItem<String>>() {
        @Override
        protected void define() {
            name = "交易首页配置(港美)";

            if(sFormalEnv){
                this.defaultConfig = new LocaleItem<>(LocaleItemHelper.localeFormattedMap(ARRAS[0] + "/curcfg_hk/gmb/android/v" + BIG_VERSION_NAME + "/trade_page_config_android_%s.txt"));
                this.defaultConfigBackup = new LocaleItem<>(LocaleItemHelper.localeFormattedMap(ARRAS[1] + "/curcfg_hk/gmb/android/v" + BIG_VERSION_NAME + "/trade_page_config_android_%s.txt"));
            }
            else {
                this.defaultConfig = new LocaleItem<>(LocaleItemHelper.localeFormattedMap("http://203.0.113.188:8080/yzcfgzsx/gmb/android/v" + BIG_VERSION_NAME + "/trade_page_config_android_%s.txt"));
                this.defaultConfigBackup = new LocaleItem<>(LocaleItemHelper.localeFormattedMap("http://203.0.113.188:8080/yzcfgzsx/gmb/android/v" + BIG_VERSION_NAME + "/trade_page_config_android_%s.txt"));
            }

            testConfig = new LocaleItem<>(LocaleItemHelper.localeFormattedMap("http://10.10.81.121/peizhi/androidHKgmb" + BIG_VERSION_NAME + "/trade_page_config_android_%s.txt"));
            greyConfig = new LocaleItem<>(LocaleItemHelper.localeFormattedMap("http://203.0.113.188:8080/yzcfgzsx/gmb/android/v" + BIG_VERSION_NAME + "/trade_page_config_android_%s.txt"));
        }
    };

    /**
     * The value is hours held as text that may carry a fraction, as the test value 5.4 does, so it
     * has to be parsed as a decimal. As a plain ConfigurableItem it has no backup default.
     */
    public static ConfigurableItem<String> UsaPreQuoteEarlyTermination = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "美股盘前行情提前结束时间（单位：小时）";
            defaultConfig = "0";
            testConfig = "5.4";
        }
    };

    /**
     * Same form as the pre-market item.
     */
    public static ConfigurableItem<String> UsaPostQuoteEarlyTermination = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "美股盘后行情提前结束时间（单位：小时）";
            defaultConfig = "1";
            testConfig = "0.1";
        }
    };
}
