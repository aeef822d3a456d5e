package com.elveza.core.intl.text;

/**
 * Short form of {@link LocaleResources#getString(String, String)}: the text for a key in the
 * current language, or the given default.
 */
public final class IntlText {

    private IntlText() {
    }

    public static String get(String key, String defaultText) {
        return LocaleResources.getString(key, defaultText);
    }
}
