/*
 * Holds one value per locale tag, copying the given map's entries into its own serializable
 * HashMap.
 */
package com.elveza.intl.config;

import java.io.Serializable;
import java.util.HashMap;

public class LocaleItem<T> implements Serializable {
    // 语言标签 => 配置项
    public HashMap<String, T> configMap = new HashMap<>();

    public LocaleItem(HashMap<String, T> config) {
        this.configMap.putAll(config);
    }
}
