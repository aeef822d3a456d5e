/*
 * Connects the text facade to its data. Strings come from a TranslationCache created together with
 * the helper. Drawables are resolved by entry name to a locale variant and then loaded through
 * SkinManager.
 */
package com.elveza.core.intl.text;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.elveza.android.util.AppContextHolder;
import com.elveza.intl.LocaleManager;
import com.elveza.intl.model.SupportedLocale;

import skin.lib.SkinManager;

public class ResourceHelper {
    private TranslationCache cache;

    public ResourceHelper() {
        this.cache = new TranslationCache();
    }

    public String getString(String key) {
        return this.cache.getString(key);
    }

    public Drawable getDrawable(int resId) {
        return SkinManager.getInstance().getDrawable(findResourceId(resId));
    }


    /**
     * Takes the entry name of resId and, when the current locale code equals the Traditional
     * Chinese tag, appends "_zhhant" and searches the app package's drawable type for that name.
     * getIdentifier returns 0 when nothing matches, so resId is kept. Example: icon_logo becomes
     * icon_logo_zhhant; if no such drawable exists, resId comes back. getResourceEntryName throws
     * Resources.NotFoundException for an id that isn't a resource.
     */
    public int findResourceId(int resId) {
        Resources resources = AppContextHolder.getContext().getResources();
        String name = resources.getResourceEntryName(resId);
        if (TextUtils.equals(LocaleManager.currentLocaleCode(), SupportedLocale.TRADITIONAL_CHINESE.getLocaleTag())) {
            name += "_zhhant";
        }
        int fallback = resources.getIdentifier(name, "drawable",
                AppContextHolder.getContext().getPackageName());
        return fallback == 0 ? resId : fallback;
    }
}
