/*
 * Keeps the text-label configuration, split into base, func, news, trade and market module items
 * plus an overall label item, an MD5 item and an online-update switch. Each module item's default
 * is a LocaleItem built from a lang_<module>_%s.json pattern. updateAppLabelConfig applies an
 * incoming packet. It parses the JSON, picks the module's item through getLocaleConfigByModule,
 * and stores the packet under its locale when data holds a JSON object. It then writes the item
 * back with update() and calls LocaleConfigs.getInstance().notifyUpdate().
 */
package com.elveza.config;

import androidx.annotation.Nullable;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;
import com.elveza.intl.LocaleConfigs;
import com.elveza.intl.config.LocaleItem;
import com.elveza.intl.config.LocaleItemHelper;
import com.elveza.intl.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App标签配置
 */
@ConfigDomain("AppLabel总配置")
public class AppLabelConfig {

    public static final String APP_MODULE_BASE = "base";
    public static final String APP_MODULE_FUNC = "func";
    public static final String APP_MODULE_NEWS = "news";
    public static final String APP_MODULE_TRADE = "trade";
    public static final String APP_MODULE_MARKET = "market";
    /**
     * Filled by the static block in the order base, func, news, trade, market; the list itself
     * stays modifiable.
     */
    public static final List<String> S_APP_MODULES = new ArrayList<>();

    static {
        S_APP_MODULES.add(APP_MODULE_BASE);
        S_APP_MODULES.add(APP_MODULE_FUNC);
        S_APP_MODULES.add(APP_MODULE_NEWS);
        S_APP_MODULES.add(APP_MODULE_TRADE);
        S_APP_MODULES.add(APP_MODULE_MARKET);
    }

    /**
     * AppLabel总配置MD5
     */
    public static ConfigurableItem<LocaleItem> allAppLabelConfigMD5 = new ConfigurableItem<LocaleItem>() {
        @Override
        protected void define() {
            name = "AppLabel总配置MD5";
            // Unlike the AllAppConfig items, none of the label items set supportLocale.
            defaultConfig = new LocaleItem<>(LocaleItemHelper.emptyLocaleMap());
        }
    };

    /**
     * AppLabel总配置
     */
    public static ConfigurableItem<LocaleItem> allAppLabelConfig = new ConfigurableItem<LocaleItem>() {
        @Override
        protected void define() {
            name = "AppLabel总配置";
            defaultConfig = new LocaleItem<>(LocaleItemHelper.localeTranslatedStrings("lang_main_%s.json"));
        }
    };

    /**
     * AppLabel Base配置
     */
    public static ConfigurableItem<LocaleItem> appBaseLabelConfig = new ConfigurableItem<LocaleItem>() {
        @Override
        protected void define() {
            name = "AppLabel的Base配置";
            defaultConfig = new LocaleItem<>(LocaleItemHelper.localeTranslatedStrings("lang_base_%s.json"));
        }
    };

    /**
     * AppLabel Func配置
     */
    public static ConfigurableItem<LocaleItem> appFuncLabelConfig = new ConfigurableItem<LocaleItem>() {
        @Override
        protected void define() {
            name = "AppLabel的Func配置";
            defaultConfig = new LocaleItem<>(LocaleItemHelper.localeTranslatedStrings("lang_func_%s.json"));
        }
    };

    /**
     * AppLabel News配置
     */
    public static ConfigurableItem<LocaleItem> appNewsLabelConfig = new ConfigurableItem<LocaleItem>() {
        @Override
        protected void define() {
            name = "AppLabel的News配置";
            defaultConfig = new LocaleItem<>(LocaleItemHelper.localeTranslatedStrings("lang_news_%s.json"));
        }
    };

    /**
     * AppLabel Market配置
     */
    public static ConfigurableItem<LocaleItem> appMarketLabelConfig = new ConfigurableItem<LocaleItem>() {
        @Override
        protected void define() {
            name = "AppLabel的Market配置";
            defaultConfig = new LocaleItem<>(LocaleItemHelper.localeTranslatedStrings("lang_market_%s.json"));
        }
    };

    /**
     * AppLabel Trade配置
     */
    public static ConfigurableItem<LocaleItem> appTradeLabelConfig = new ConfigurableItem<LocaleItem>() {
        @Override
        protected void define() {
            name = "AppLabel的Trade配置";
            defaultConfig = new LocaleItem<>(LocaleItemHelper.localeTranslatedStrings("lang_trade_%s.json"));
        }
    };

    /**
     * AppLabel在线更新配置
     */
    public static ConfigurableItem<Boolean> appLabelOnlineUpdateSwitchConfig = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "AppLabel在线更新控制开关配置";
            defaultConfig = false;
            testConfig = true;
        }
    };

    public static void updateAppLabelConfig(String packetContent) {
        try {
            // The parse and the field reads throw JSONException if the packet is not a JSON object
            // or lacks locale, module or data. The catch then prints the trace and returns without
            // calling notifyUpdate.
            JSONObject queryObject = new JSONObject(packetContent);
            String locale = queryObject.getString("locale");
            String module = queryObject.getString("module");
            String data = queryObject.getString("data");
            ConfigurableItem targetConfig = getLocaleConfigByModule(module);
            if (targetConfig != null && JsonUtils.isJsonObject(data)) {
                LocaleItem localeItem = (LocaleItem) targetConfig.get();
                // The whole packet, not just data, is stored under the locale key in the item's
                // configMap, and the same object is passed back through update(). For example,
                // {"locale":"en","module":"news","data":"{}"} puts that full text under "en" in
                // appNewsLabelConfig.
                localeItem.configMap.put(locale, packetContent);
                //noinspection unchecked
                targetConfig.update(targetConfig.get());
            }
            // Runs whenever parsing succeeded, even when the module was unknown or data failed the
            // JSON-object check and nothing was stored.
            LocaleConfigs.getInstance().notifyUpdate();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    private static ConfigurableItem getLocaleConfigByModule(String module) {
        // Maps the five module names listed in S_APP_MODULES to their label items. Any other name
        // yields null, which the caller treats as nothing to store.
        switch (module) {
            case APP_MODULE_BASE:
                return appBaseLabelConfig;
            case APP_MODULE_FUNC:
                return appFuncLabelConfig;
            case APP_MODULE_NEWS:
                return appNewsLabelConfig;
            case APP_MODULE_MARKET:
                return appMarketLabelConfig;
            case APP_MODULE_TRADE:
                return appTradeLabelConfig;
            default:
                return null;
        }
    }
}
