/*
 * Keeps the app's language state in static fields: the supported and display locale lists, the
 * locale derived from the system default, and the user's selection restored from shared
 * preferences. init must run before getInstance, currentLocaleCode or anything that reaches them,
 * because instance stays null until then. setLocale validates, persists and then notifies primary
 * listeners before secondary ones. When the selection is AUTO, getCurrentLocale resolves to the
 * system-derived locale, and refreshSystemLocale notifies listeners only in that case.
 */
package com.elveza.intl;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.intl.model.SupportedLocale;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 语言管理器
 */
public class LocaleManager {
    private static volatile LocaleManager instance;
    /**
     * These are static but are reassigned by each constructor run, so calling init again replaces
     * them for all callers.
     */
    private static SupportedLocale systemLocale;
    private static SupportedLocale selectedLocale;
    private static List<SupportedLocale> supportedLocales;
    private static List<SupportedLocale> displayLocales;
    private SharedPreferences preferences;

    /**
     * Copy-on-write lists let a listener add or remove itself inside onLocaleChanged without
     * breaking the loop, which iterates a snapshot.
     */
    private final List<LocaleChangeListener> mPrimaryListeners = new CopyOnWriteArrayList<>();
    private final List<LocaleChangeListener> mSecondaryListeners = new CopyOnWriteArrayList<>();

    private LocaleManager(Context context) {
        initialize(context);
    }

    public static void init(Context context) {
        // Each call builds a new manager with empty listener lists, so listeners registered on an
        // earlier instance are not carried over.
        instance = new LocaleManager(context);
    }

    public static String currentLocaleCode() {
        return instance.getCurrentLocale().getLocaleTag();
    }

    /**
     * The current language as sent to quote servers: the same tag as currentLocaleCode().
     */
    public static String getLanguage() {
        return currentLocaleCode();
    }


    public static LocaleManager getInstance() {
        return instance;
    }

    /**
     * app展示支持的语言
     */
    public List<SupportedLocale> getDisplayLocales() {
        return displayLocales;
    }

    /**
     * 默认的语言
     */
    public SupportedLocale getDefaultLocale() {
        return SupportedLocale.SIMPLIFIED_CHINESE;
    }

    /**
     * 当前的语言
     */
    public SupportedLocale getCurrentLocale() {
        // AUTO is swapped for the system locale, so the result is never AUTO; on a device set to
        // zh-TW this returns TRADITIONAL_CHINESE, tag "zh-hant".
        if (SupportedLocale.isSameLocale(selectedLocale, SupportedLocale.AUTO)) {
            return systemLocale;
        }
        return selectedLocale;
    }

    /**
     * 用户选定的语言
     */
    public SupportedLocale getSelectedLocale() {
        return selectedLocale;
    }

    /**
     * 设置语言
     *
     * @param locale 语言
     */
    public void setLocale(SupportedLocale locale) {
        // Membership is by code against AUTO, simplified and traditional Chinese, so ENGLISH
        // throws here.
        if (!isSupported(locale)) {
            throw new UnsupportedOperationException("unsupported locale " + locale);
        }

        selectedLocale = locale;
        // The persisted value is the code, such as "traditional_chinese", not the tag;
        // loadSavedLocale matches on code. apply writes asynchronously.
        preferences.edit().putString("cur_locale", locale.getCode()).apply();

        // Listeners run after the field and preference are set, so they read the new locale.
        notifyLocaleChanged();
    }

    private boolean isSupported(SupportedLocale locale) {
        for (SupportedLocale supportedLocale : supportedLocales) {
            if (SupportedLocale.isSameLocale(supportedLocale, locale)) {
                return true;
            }
        }
        return false;
    }


    private void notifyLocaleChanged() {
        for (LocaleChangeListener cb : mPrimaryListeners) {
            if (cb != null) {
                cb.onLocaleChanged();
            }
        }

        for (LocaleChangeListener cb : mSecondaryListeners) {
            if (cb != null) {
                cb.onLocaleChanged();
            }
        }
    }

    private void initialize(Context context) {
        // Order matters: loadSavedLocale searches supportedLocales, and systemLocale must be set
        // before anything calls getCurrentLocale.
        initSupportedLocales();
        resolveSystemLocale();
        loadSavedLocale(context);

    }

    /**
     * 加载本地保存的语言
     */
    private void loadSavedLocale(Context context) {
        // App默认设置的语言
        selectedLocale = SupportedLocale.AUTO;
        // setLocale relies on preferences being assigned here.
        preferences = context.getSharedPreferences("em_configuration", Context.MODE_PRIVATE);
        String localeCode = preferences.getString("cur_locale", "");
        // A missing or empty saved code leaves the selection as AUTO.
        if (TextUtils.isEmpty(localeCode)) {
            return;
        }
        // A saved code that matches no supported locale also leaves AUTO.
        for (int i = 0; i < supportedLocales.size(); i++) {
            if (TextUtils.equals(supportedLocales.get(i).getCode(), localeCode)) {
                selectedLocale = supportedLocales.get(i);
            }
        }
    }

    private void initSupportedLocales() {
        supportedLocales = new ArrayList<>();
        supportedLocales.add(SupportedLocale.AUTO);
        supportedLocales.add(SupportedLocale.SIMPLIFIED_CHINESE);
        supportedLocales.add(SupportedLocale.TRADITIONAL_CHINESE);

        // AUTO is left out, so the per-locale maps built by LocaleItemHelper have only the
        // "zh-hans" and "zh-hant" keys.
        displayLocales = new ArrayList<>();
        //展示的仅有简体中文和繁体中文
        displayLocales.add(SupportedLocale.SIMPLIFIED_CHINESE);
        displayLocales.add(SupportedLocale.TRADITIONAL_CHINESE);
    }

    public void addListener(LocaleChangeListener listener) {
        if (!mPrimaryListeners.contains(listener)) {
            mPrimaryListeners.add(listener);
        }
    }

    public void addSecondaryListener(LocaleChangeListener listener) {
        if (!mSecondaryListeners.contains(listener)) {
            mSecondaryListeners.add(listener);
        }
    }

    /**
     * Inserts into the secondary list at the given index; an index beyond the list size throws
     * IndexOutOfBoundsException.
     */
    public void addListenerAt(LocaleChangeListener listener, int at) {
        if (!mSecondaryListeners.contains(listener)) {
            mSecondaryListeners.add(at, listener);
        }
    }

    /**
     * Affects only the primary list; secondary listeners need removeSecondaryListener.
     */
    public void removeListener(LocaleChangeListener listener) {
        mPrimaryListeners.remove(listener);
    }

    public void removeSecondaryListener(LocaleChangeListener listener) {
        mSecondaryListeners.remove(listener);
    }

    public void refreshSystemLocale() {
        resolveSystemLocale();
        if (SupportedLocale.isSameLocale(selectedLocale, SupportedLocale.AUTO)) {
            notifyLocaleChanged();
        }
    }

    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    private void resolveSystemLocale() {
        Locale locale = Locale.getDefault();
        // Chinese with script Hant or country HK or TW maps to traditional; any other Chinese,
        // such as zh-MO, maps to simplified, and so does any non-Chinese language, such as en-US.
        // Locale.getScript exists from API 21, which the annotation covers.
        if (TextUtils.equals(locale.getLanguage(), "zh")) {
            if (TextUtils.equals(locale.getScript(), "Hant")
                    || TextUtils.equals(locale.getCountry(), "HK")
                    || TextUtils.equals(locale.getCountry(), "TW")) {
                systemLocale = SupportedLocale.TRADITIONAL_CHINESE;
            } else {
                systemLocale = SupportedLocale.SIMPLIFIED_CHINESE;
            }
        } else {
            systemLocale = SupportedLocale.SIMPLIFIED_CHINESE;
        }
    }

    public interface LocaleChangeListener {
        void onLocaleChanged();
    }
}
