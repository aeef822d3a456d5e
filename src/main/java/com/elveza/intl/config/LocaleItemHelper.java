/*
 * Builds and reads per-locale value maps keyed by locale tag. The builders loop over
 * LocaleManager's display locales and fill a String.format template with each tag, producing asset
 * text, file and md5 config pairs, formatted strings or packets. The readers look up the entry for
 * the current locale tag. The setters write into that entry and push the whole item back through
 * ConfigurableItem.update. Every method here needs LocaleManager.init to have run.
 */
package com.elveza.intl.config;

import android.text.TextUtils;

import com.elveza.android.util.IOUtil;
import com.elveza.config.AppConfig;
import com.elveza.config.base.ConfigurableItem;
import com.elveza.intl.LocaleManager;
import com.elveza.intl.model.SupportedLocale;

import java.util.HashMap;
import java.util.List;

public class LocaleItemHelper {

    /**
     * With the current display locales this yields {"zh-hans": "", "zh-hant": ""}.
     */
    public static HashMap<String, String> emptyLocaleMap() {
        List<SupportedLocale> localeList = LocaleManager.getInstance().getDisplayLocales();
        HashMap<String, String> map = new HashMap<>(localeList.size());
        for (SupportedLocale supportedLocale : localeList) {
            map.put(supportedLocale.getLocaleTag(), "");
        }
        return map;
    }

    public static HashMap<String, String> localeTranslatedStrings(String baseString) {
        List<SupportedLocale> localeList = LocaleManager.getInstance().getDisplayLocales();
        HashMap<String, String> map = new HashMap<>(localeList.size());
        for (SupportedLocale locale : localeList) {
            // The template takes one %s for the tag; "labels_%s.json" reads assets
            // "labels_zh-hans.json" and "labels_zh-hant.json".
            map.put(locale.getLocaleTag(), IOUtil.readAssetText(String.format(baseString, locale.getLocaleTag())));
        }
        return map;
    }

    public static HashMap<String, AppConfig.Config> localeConfigs(String baseUrl, String fileName, String md5Name) {
        List<SupportedLocale> localeList = LocaleManager.getInstance().getDisplayLocales();
        HashMap<String, AppConfig.Config> map = new HashMap<>(localeList.size());
        for (SupportedLocale locale : localeList) {
            // baseUrl takes two placeholders, the file or md5 name first and then the tag;
            // "cfg/%s/%s" with "base" gives "cfg/base/zh-hant".
            AppConfig.Config config = new AppConfig.Config(String.format(baseUrl, fileName, locale.getLocaleTag()), String.format(baseUrl, md5Name, locale.getLocaleTag()));
            map.put(locale.getLocaleTag(), config);
        }
        return map;
    }

    public static HashMap<String, String> localeFormattedMap(String baseUrl) {
        List<SupportedLocale> localeList = LocaleManager.getInstance().getDisplayLocales();
        HashMap<String, String> map = new HashMap<>(localeList.size());
        for (SupportedLocale locale : localeList) {
            map.put(locale.getLocaleTag(), String.format(baseUrl, locale.getLocaleTag()));
        }
        return map;
    }

    public static HashMap<String, AppConfig.Packet> localePacketMap(String baseString) {
        List<SupportedLocale> localeList = LocaleManager.getInstance().getDisplayLocales();
        HashMap<String, AppConfig.Packet> map = new HashMap<>(localeList.size());
        for (SupportedLocale locale : localeList) {
            AppConfig.Packet localeConfig = new AppConfig.Packet("", IOUtil.readAssetText(String.format(baseString, locale.getLocaleTag())));
            map.put(locale.getLocaleTag(), localeConfig);
        }
        return map;
    }

    public static String getLocaleString(LocaleItem localeItem) {
        // currentLocaleCode never yields AUTO's empty tag, so this can only return null when the
        // tag has no entry. A non-String value throws ClassCastException.
        return (String) getConfigForLocale(localeItem, LocaleManager.currentLocaleCode());
    }

    public static AppConfig.Config getLocaleConfig(LocaleItem localeItem) {
        return (AppConfig.Config) getConfigForLocale(localeItem, LocaleManager.currentLocaleCode());
    }

    public static Object getLocaleValue(LocaleItem localeItem) {
        return getConfigForLocale(localeItem, LocaleManager.currentLocaleCode());
    }

    public static Object getConfigForLocale(LocaleItem localeItem, String localeStr) {
        // A null item, null map or empty tag throws with both values in the message, while a tag
        // that is simply absent returns null.
        if (localeItem == null || TextUtils.isEmpty(localeStr) || localeItem.configMap == null) {
            throw new NullPointerException("get locale config failed config: " + localeItem + " lang: " + localeStr);
        }
        return localeItem.configMap.get(localeStr);
    }

    // 将值写入当前语言的配置并更新
    public static void setLocaleValue(ConfigurableItem<LocaleItem> item, Object o) {
        // The value is written into the item's own map, and that same object is passed to update.
        // A null item skips the write but is still passed to update.
        putLocaleValue(item.get(), o);
        item.update(item.get());
    }

    public static void setLocalePacketValue(ConfigurableItem<LocaleItem<AppConfig.Packet>> item, Object o) {
        putLocaleValue(item.get(), o);
        item.update(item.get());
    }

    private static void putLocaleValue(LocaleItem localeItem, Object o) {
        if (localeItem != null && localeItem.configMap != null) {
            // Only the current tag's entry changes; other locales keep their values.
            localeItem.configMap.put(LocaleManager.currentLocaleCode(), o);
        }
    }

}
