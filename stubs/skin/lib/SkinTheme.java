/*
 * Stand-in for the skin library's SkinTheme (skin.lib, outside code that no registry serves),
 * written from its callers in this project.
 */
package skin.lib;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A skin theme. Each theme looks a resource up under the name of the default resource plus its
 * suffix ({@code em_skin_color_12_6} becomes {@code em_skin_color_12_6_blackmode} for BLACK), and
 * falls back to the default resource where the theme has no variant.
 */
public enum SkinTheme {
    DEFAULT("", "Default"),
    WHITE("_whitemode", "White"),
    BLACK("_blackmode", "Black");

    private final String themeSuffix;
    private final String themeName;
    private final Map<Integer, Integer> idCache = new ConcurrentHashMap<>();

    SkinTheme(String themeSuffix, String themeName) {
        this.themeSuffix = themeSuffix;
        this.themeName = themeName;
    }

    public String getThemeSuffix() {
        return themeSuffix;
    }

    public String getThemeName() {
        return themeName;
    }

    /** The id of this theme's variant of the resource {@code resId}, or {@code resId} itself. */
    public int getId(int resId) {
        if (resId == 0 || themeSuffix.isEmpty()) {
            return resId;
        }
        Integer cached = idCache.get(resId);
        if (cached != null) {
            return cached;
        }
        Resources res = SkinManager.getAppResources();
        int themedId = resId;
        try {
            String name = res.getResourceEntryName(resId);
            if (!name.endsWith(themeSuffix)) {
                int id = res.getIdentifier(name + themeSuffix, res.getResourceTypeName(resId),
                        res.getResourcePackageName(resId));
                if (id != 0) {
                    themedId = id;
                }
            }
        } catch (Resources.NotFoundException e) {
            // Not a named resource: used as it is.
        }
        idCache.put(resId, themedId);
        return themedId;
    }

    public int getColor(int resId) {
        return SkinManager.getAppResources().getColor(getId(resId), null);
    }

    public ColorStateList getColorStateList(int resId) {
        return SkinManager.getAppResources().getColorStateList(getId(resId), null);
    }

    public Drawable getDrawable(int resId) {
        return SkinManager.getAppResources().getDrawable(getId(resId), null);
    }
}
