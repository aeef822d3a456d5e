package com.elveza.emlive.common.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.elribex.android.util.AppContext;

/**
 * Status bar helpers of the live pages: translucent status bar, its colour, and views moved or
 * sized so that they sit below it.
 */
public class ViewUtils {

    public static int getStatusBarHeight() {
        Resources resources = AppContext.getContext().getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Lets the content reach under the status bar. Returns whether the window could be made so.
     */
    public static boolean setTranslucentStatus(Activity activity, boolean on) {
        Window window = activity.getWindow();
        if (window == null) {
            return false;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (on) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            flags &= ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        decor.setSystemUiVisibility(flags);
        return true;
    }

    /** Colours the status bar, darkened by alpha (0 none, 255 black). */
    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        float keep = 1 - alpha / 255f;
        int darkened = Color.argb(255, (int) (Color.red(color) * keep), (int) (Color.green(color) * keep),
                (int) (Color.blue(color) * keep));
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(darkened);
    }

    /** Moves each view down by the status bar height (for pages drawn under the status bar). */
    public static void fitStatusBar(Activity activity, View... views) {
        int height = getStatusBarHeight();
        for (View view : views) {
            if (view == null) {
                continue;
            }
            if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                params.topMargin = height;
                view.setLayoutParams(params);
            } else {
                view.setPadding(view.getPaddingLeft(), height, view.getPaddingRight(), view.getPaddingBottom());
            }
        }
    }

    /** A plain status bar: the page stays below it and the protection view is hidden. */
    public static void setupStatusBar(Activity activity, View protectionView) {
        setTranslucentStatus(activity, false);
        if (protectionView != null) {
            protectionView.setVisibility(View.GONE);
        }
    }

    /**
     * A transparent status bar over the page: the protection view takes the status bar's place in
     * the background colour, the icons are light or dark to match the foreground colour, and with
     * fitSystemWindows the content root keeps clear of the system bars.
     */
    public static void setupTranslucentStatusBar(Activity activity, View protectionView, int backgroundColor,
                                                 int foregroundColor, boolean fitSystemWindows) {
        if (activity == null) {
            return;
        }
        setTranslucentStatus(activity, true);
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        boolean lightForeground = Color.red(foregroundColor) + Color.green(foregroundColor) + Color.blue(foregroundColor) > 3 * 128;
        if (lightForeground) {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        if (protectionView != null) {
            ViewGroup.LayoutParams params = protectionView.getLayoutParams();
            if (params != null) {
                params.height = getStatusBarHeight();
                protectionView.setLayoutParams(params);
            }
            protectionView.setBackgroundColor(backgroundColor);
            protectionView.setVisibility(View.VISIBLE);
        }
        View content = activity.findViewById(android.R.id.content);
        if (content != null) {
            content.setFitsSystemWindows(fitSystemWindows);
        }
    }
}
