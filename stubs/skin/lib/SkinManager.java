/*
 * Stand-in for the skin library's SkinManager (skin.lib, outside code that no registry serves),
 * written from its callers in this project.
 */
package skin.lib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the current {@link SkinTheme}, stores the one the user picks, and hands a theme change on
 * to every live {@link BaseSkinActivity}. {@link #getInstance()} gives the current theme, through
 * which the callers look up themed colours and drawables.
 */
public final class SkinManager {

    private static final String PREFS = "skin_lib";
    private static final String KEY_THEME = "skin_theme";

    private static Context appContext;
    private static SkinTheme currentTheme = SkinTheme.DEFAULT;
    private static final List<BaseSkinActivity> activities = new ArrayList<>();

    private SkinManager() {
    }

    /** Reads the stored theme; {@code defaultTheme} is the ordinal of the theme used before any choice. */
    public static void init(Context context, int defaultTheme) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SkinTheme[] themes = SkinTheme.values();
        int stored = prefs().getInt(KEY_THEME, defaultTheme);
        currentTheme = stored >= 0 && stored < themes.length ? themes[stored] : SkinTheme.DEFAULT;
    }

    /** Makes {@code theme} the current one, stores it and reskins every live skin activity. */
    public static void applyTheme(SkinTheme theme, Activity activity) {
        if (appContext == null) {
            appContext = activity.getApplicationContext();
        }
        if (theme == null || theme == currentTheme) {
            return;
        }
        currentTheme = theme;
        prefs().edit().putInt(KEY_THEME, theme.ordinal()).apply();
        for (BaseSkinActivity skinActivity : new ArrayList<>(activities)) {
            skinActivity.reSkin(theme);
        }
    }

    public static SkinTheme getInstance() {
        return currentTheme;
    }

    static Resources getAppResources() {
        if (appContext == null) {
            throw new IllegalStateException("SkinManager.init has not been called");
        }
        return appContext.getResources();
    }

    static void register(BaseSkinActivity activity) {
        if (appContext == null) {
            appContext = activity.getApplicationContext();
        }
        activities.add(activity);
    }

    static void unregister(BaseSkinActivity activity) {
        activities.remove(activity);
    }

    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
