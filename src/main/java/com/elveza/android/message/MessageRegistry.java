package com.elveza.android.message;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.elveza.android.message.view.OverlayBaseView;
import com.elveza.android.util.AppContextHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The unread message counts by type, and the views that show them. A screen registers its views:
 * every view whose content description is a message URI ("...://message/count?type=a|b", "/bar",
 * "/newfeature") gets the matching overlay, which is told whenever a count changes. The counts of
 * the signed-in user are kept in the "usermsgcount" preferences.
 */
public final class MessageRegistry {

    private static final String PREFS = "usermsgcount";
    private static final String URI_PART = "://message/";

    private static final Map<OverlayBaseView, Boolean> OVERLAYS = new WeakHashMap<>();
    private static final Set<String> RED_DOT_TYPES = new HashSet<>();

    private MessageRegistry() {
    }

    /**
     * Finds the message views of an activity or a fragment and shows the counts on them.
     */
    public static void register(Object host) {
        View root = null;
        if (host instanceof Activity) {
            root = ((Activity) host).getWindow().getDecorView();
        } else if (host instanceof Fragment) {
            root = ((Fragment) host).getView();
        } else if (host instanceof android.app.Fragment) {
            root = ((android.app.Fragment) host).getView();
        } else if (host instanceof View) {
            root = (View) host;
        }
        if (root != null) {
            attach(root);
        }
        notifyViews();
    }

    private static void attach(View view) {
        CharSequence description = view.getContentDescription();
        if (description != null && description.toString().contains(URI_PART)) {
            Uri uri = Uri.parse(description.toString());
            OverlayBaseView overlay = OverlayBaseView.makeInstanceForMessageView(uri, view);
            if (overlay != null) {
                overlay.applyViewParameter(uri, view);
                String type = uri.getQueryParameter("type");
                synchronized (MessageRegistry.class) {
                    OVERLAYS.put(overlay, Boolean.TRUE);
                    if (type != null && "true".equals(uri.getQueryParameter("showRedDot"))) {
                        for (String t : type.split("\\|")) {
                            RED_DOT_TYPES.add(t);
                        }
                    }
                }
            }
        }
        if (view instanceof ViewGroup && !(view instanceof OverlayBaseView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                attach(group.getChildAt(i));
            }
        }
    }

    /**
     * Tells every registered view that is still alive to show the current counts.
     */
    public static void notifyViews() {
        List<OverlayBaseView> overlays;
        synchronized (MessageRegistry.class) {
            overlays = new ArrayList<>(OVERLAYS.keySet());
        }
        for (OverlayBaseView overlay : overlays) {
            overlay.notifyView();
        }
    }

    public static int getCount(String type) {
        return prefs().getInt(type, 0);
    }

    public static int getTotalCount(String[] types) {
        int total = 0;
        if (types != null) {
            for (String type : types) {
                total += getCount(type);
            }
        }
        return total;
    }

    public static synchronized boolean isRedDotType(String type) {
        return RED_DOT_TYPES.contains(type);
    }

    public static void clear(String[] types) {
        if (types == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs().edit();
        for (String type : types) {
            editor.remove(type);
        }
        editor.apply();
        notifyViews();
    }

    public static void markRead(String type) {
        clear(new String[]{type});
    }

    /**
     * Forgets the views registered for the user who signs out.
     */
    public static synchronized void clearUserCache() {
        OVERLAYS.clear();
    }

    public static synchronized void clearUserState() {
        RED_DOT_TYPES.clear();
    }

    public static void clearUserData() {
        prefs().edit().clear().apply();
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
