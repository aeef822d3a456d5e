package com.elveza.android.news.content;

import android.preference.PreferenceManager;

import com.elveza.android.util.AppContextHolder;

/**
 * The article font size, 1 (small) to 4 (largest), shared by the news settings, the font dialog and
 * the article pages; kept in the default preferences under "article_font_size" (2 when unset).
 */
public final class NewsFontConfig {

    private static final String KEY_FONT_SIZE = "article_font_size";
    private static final int DEFAULT_SIZE = 2;
    private static final String[] LABELS = {"小", "中", "大", "特大"};
    /** CSS classes of the article page's body, one per size. */
    private static final String[] CLASS_NAMES =
            {"mainContentLittle", "mainContentMiddle", "mainContentLarge", "mainContentLarger"};

    private NewsFontConfig() {
    }

    private static int clamp(int size) {
        return Math.max(1, Math.min(4, size));
    }

    public static int getFontSize() {
        return clamp(PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext())
                .getInt(KEY_FONT_SIZE, DEFAULT_SIZE));
    }

    public static void saveFontSize(int size) {
        PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext()).edit()
                .putInt(KEY_FONT_SIZE, clamp(size)).apply();
    }




    public static String getFontSizeLabel(int size) {
        return LABELS[clamp(size) - 1];
    }


    /** The CSS class the article page uses for this size. */
    public static String getFontSizeName(int size) {
        return CLASS_NAMES[clamp(size) - 1];
    }

    /** The start of the script that switches the article's size; the caller closes it with "');". */
    public static String getFontScript(int level) {
        return "javascript:changeContentSize('" + getFontSizeName(level);
    }
}
