package com.elveza.intl.lang.locale;

import com.elveza.intl.model.SupportedLocale;

/**
 * The Traditional Chinese locale, for callers that compare against its tag.
 */
public final class TraditionalChineseLocale {

    private TraditionalChineseLocale() {
    }

    public static String getLocaleTag() {
        return SupportedLocale.TRADITIONAL_CHINESE.getLocaleTag();
    }
}
