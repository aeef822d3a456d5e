/*
 * Describes a locale the app can use through an internal code, a display name, an ISO language and
 * an optional script. The code decides equality and is what gets persisted, while getLocaleTag
 * forms the key used in per-locale maps.
 */
package com.elveza.intl.model;

import android.text.TextUtils;

/**
 * 应用支持的语言对象
 */
public class SupportedLocale {
    // auto设置时，获取当前系统支持的语言
    public static final SupportedLocale AUTO = new SupportedLocale("auto", "Auto", "");
    public static final SupportedLocale SIMPLIFIED_CHINESE = new SupportedLocale("simplified_chinese", "简体中文", "zh", "hans");
    public static final SupportedLocale TRADITIONAL_CHINESE = new SupportedLocale("traditional_chinese", "繁體中文", "zh", "hant");
    public static final SupportedLocale ENGLISH = new SupportedLocale("english", "English", "en");

    private final String language;  // ISO-639-1
    private final String script;
    private final String code;
    private final String displayName;

    public SupportedLocale(String code, String displayName, String language) {
        this(code, displayName, language, "");
    }

    public SupportedLocale(String code, String displayName, String language, String script) {
        this.code = code;
        this.displayName = displayName;
        this.language = language;
        this.script = script;
    }

    public String getCode() {
        return code;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * SIMPLIFIED_CHINESE gives "zh-hans", ENGLISH gives "en" and AUTO gives "".
     */
    public String getLocaleTag() {
        if (TextUtils.isEmpty(script)) {
            return language;
        } else {
            return language + "-" + script;
        }
    }

    /**
     * Compares codes only, so two instances with the same code match even if their other fields
     * differ; a null argument throws.
     */
    public boolean matches(SupportedLocale l) {
        return TextUtils.equals(code, l.getCode());
    }

    /**
     * Returns false when either side is null, including when both are.
     */
    public static boolean isSameLocale(SupportedLocale l1, SupportedLocale l2) {
        if (null == l1 || null == l2) {
            return false;
        }
        return l1.matches(l2);
    }
}
