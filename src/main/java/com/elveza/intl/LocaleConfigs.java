/*
 * Builds one flat label table for a locale by taking that locale's JSON text out of five label
 * config items, parsing each into key/value strings with ModuleData and merging them. getInstance
 * hands out one lazily created instance. notifyUpdate tells the registered UpdateListener, if
 * there is one, to refresh.
 */
package com.elveza.intl;

import com.elveza.config.AppLabelConfig;
import com.elveza.intl.model.ModuleData;
import com.elveza.intl.model.SupportedLocale;
import com.elveza.intl.config.LocaleItem;
import com.elveza.intl.config.LocaleItemHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * locale/i18n配置构建器
 */
public class LocaleConfigs {
    private static volatile LocaleConfigs instance;
    private UpdateListener updateListener;

    /**
     * The cast assumes each label item stores JSON text. getConfigForLocale throws
     * NullPointerException for a null item or empty tag, and returns null when the tag has no
     * entry.
     */
    private String localeValue(LocaleItem localeItem, SupportedLocale l) {
        return (String) LocaleItemHelper.getConfigForLocale(localeItem, l.getLocaleTag());
    }

    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public void notifyUpdate() {
        if (updateListener != null) {
            updateListener.update();
        }
    }

    /**
     * 每种语言配置独立
     * 多语言资源 模块=>key：val
     */
    public Map<String, String> buildLabels(SupportedLocale supportedLocale) {
        List<ModuleData> moduleDataList = new ArrayList<>();
        moduleDataList.add(new ModuleData(localeValue(AppLabelConfig.appBaseLabelConfig.get(), supportedLocale)));
        moduleDataList.add(new ModuleData(localeValue(AppLabelConfig.appFuncLabelConfig.get(), supportedLocale)));
        moduleDataList.add(new ModuleData(localeValue(AppLabelConfig.appNewsLabelConfig.get(), supportedLocale)));
        moduleDataList.add(new ModuleData(localeValue(AppLabelConfig.appMarketLabelConfig.get(), supportedLocale)));
        moduleDataList.add(new ModuleData(localeValue(AppLabelConfig.appTradeLabelConfig.get(), supportedLocale)));

        Map<String, String> resultMap = new HashMap<>();
        // Modules are merged in the order added, so a key in a later module overwrites the same
        // stripped key from an earlier one; trade labels win over base labels.
        for (int i = 0; i < moduleDataList.size(); i++) {
            resultMap.putAll(moduleDataList.get(i).getStrings());
        }
        return resultMap;
    }


    public interface UpdateListener {

        void update();
    }


    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the second null check stops two threads that both passed the first check from
     * creating two instances.
     */
    public static LocaleConfigs getInstance() {
        if (null == instance)
            synchronized (LocaleConfigs.class) {
                if (null == instance)
                    instance = new LocaleConfigs();
            }
        return instance;
    }
}
