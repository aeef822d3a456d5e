package com.elveza.android.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * Resolves colour, drawable and id resources of the current skin through the application
 * context, and names the current skin for web and Flutter pages.
 */
public class ResourceUtil {

    private static Context context() {
        return AppContextHolder.getContext();
    }

    public static int getColor(int colorResId) {
        return ContextCompat.getColor(context(), colorResId);
    }


    public static ColorStateList getColorStateList(int colorResId) {
        return ContextCompat.getColorStateList(context(), colorResId);
    }

    public static Drawable getDrawable(int drawableResId) {
        return ContextCompat.getDrawable(context(), drawableResId);
    }

    /** The resource id to use for {@code resId} in the current skin (one resource set serves all skins). */
    public static int getId(int resId) {
        return resId;
    }



    /** The arrow drawable of an option trade row; 0 (no arrow) stays 0. */
    public static int getOptionArrowResource(int arrowResId) {
        return arrowResId == 0 ? 0 : getId(arrowResId);
    }

    /** "black" for the night skin, else "white". */
    public static String getSkinMode() {
        return SkinManager.getInstance() == SkinTheme.BLACK ? "black" : "white";
    }

}
