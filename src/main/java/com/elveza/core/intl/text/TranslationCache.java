/*
 * Keeps two in-memory label tables, each filled from LocaleConfigs.buildLabels. currentTable is
 * built for LocaleManager's default locale and fallbackTable for its current locale. Lookups try
 * the current-locale table first and use the default-locale table only when the two locales
 * differ; the key itself is returned when neither yields text. A secondary locale listener
 * rebuilds the current-locale table, and a LocaleConfigs update listener rebuilds both.
 */
package com.elveza.core.intl.text;

import android.text.TextUtils;
import android.util.Log;

import com.elveza.intl.LocaleConfigs;
import com.elveza.intl.LocaleManager;
import com.elveza.intl.model.SupportedLocale;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TranslationCache {

    /**
     * Pairs a locale with its key-to-text map. update refills the map in place, so the cache keeps
     * the same table objects for its whole life.
     */
    private static class LocaleTable {
        private SupportedLocale locale;
        private final Map<String, String> entries = new ConcurrentHashMap<>();

        public LocaleTable(SupportedLocale locale, Map<String, String> preload) {
            update(locale, preload);
        }

        /**
         * putAll into a ConcurrentHashMap throws NullPointerException if incoming is null or holds
         * a null key or value.
         */
        public void update(SupportedLocale locale, Map<String, String> incoming) {
            this.locale = locale;
            entries.clear();
            entries.putAll(incoming);
        }

        public SupportedLocale getLocale() {
            return locale;
        }

        /**
         * An empty or null id throws, with the caller's stack trace in the message. A key absent
         * from the map returns null.
         */
        public String lookup(String id) {
            if (TextUtils.isEmpty(id)) {
                throw new IllegalArgumentException("invalid string res key " + id + "\n" + Log.getStackTraceString(new Throwable()));
            }
            return this.entries.get(id);
        }
    }

    private LocaleTable currentTable;
    private LocaleTable fallbackTable;

    /**
     * The tables have to exist before either listener is registered, because both callbacks call
     * update on them.
     */
    public TranslationCache() {
        initTables();
        LocaleManager.getInstance().addSecondaryListener(this::refreshFallback);
        LocaleConfigs.getInstance().setUpdateListener(this::refreshTables);
    }

    private void initTables() {
        SupportedLocale primaryLocale = LocaleManager.getInstance().getDefaultLocale();
        this.currentTable = new LocaleTable(primaryLocale, LocaleConfigs.getInstance().buildLabels(primaryLocale));
        SupportedLocale cacheLocale = LocaleManager.getInstance().getCurrentLocale();
        this.fallbackTable = new LocaleTable(cacheLocale, LocaleConfigs.getInstance().buildLabels(cacheLocale));
    }

    /**
     * Rebuilds both tables, since a configuration update can change the labels for either locale.
     */
    private void refreshTables() {
        refreshCurrent();
        refreshFallback();
    }

    private void refreshCurrent() {
        SupportedLocale locale = LocaleManager.getInstance().getDefaultLocale();
        this.currentTable.update(locale, LocaleConfigs.getInstance().buildLabels(locale));
    }

    private void refreshFallback() {
        SupportedLocale locale = LocaleManager.getInstance().getCurrentLocale();
        this.fallbackTable.update(locale, LocaleConfigs.getInstance().buildLabels(locale));
    }

    /**
     * Example: if the current-locale table lacks "x" while the default locale differs and has it,
     * that text is returned. If both lack it, or the locales are the same, "x" itself is returned.
     * An empty key throws IllegalArgumentException from lookup.
     */
    public String getString(String key) {
        String result = this.fallbackTable.lookup(key);
        if (TextUtils.isEmpty(result) && !SupportedLocale.isSameLocale(currentTable.getLocale(), fallbackTable.getLocale())) {
            result = this.currentTable.lookup(key);
        }
        if (TextUtils.isEmpty(result)) {
            return key;
        }
        return result;
    }
}
