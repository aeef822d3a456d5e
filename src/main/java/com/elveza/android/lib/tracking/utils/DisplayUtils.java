package com.elveza.android.lib.tracking.utils;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import com.elveza.android.lib.tracking.R;
import com.elveza.android.lib.tracking.TrackManager;
import com.elveza.android.lib.tracking.core.utils.AppContextHolder;
import com.elveza.android.lib.tracking.data.TrackViewEntity;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Locates views for tracking: a view's path from the window root, the fragment it belongs to, and
 * the screen scale.
 */
public class DisplayUtils {

    private static final Set<View> observedRoots = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    public static float getScale() {
        return AppContextHolder.getContext().getResources().getDisplayMetrics().density;
    }

    /** Converts a dp value to pixels at {@code scale}, rounded. */
    public static int scale(int value, float scale) {
        return (int) (value * scale + 0.5f);
    }

    /** Key of a tracked view in a page: "fragmentTag#path", with "" for a missing fragment tag. */
    public static String buildKey(String fragmentTag, String path) {
        return (fragmentTag == null ? "" : fragmentTag) + "#" + path;
    }

    /**
     * Describes {@code view}: its path is one "Class[index]" segment per level from the root, or
     * the id bound with TrackManager.bindTrackId where one is; its fragment tag is that of the
     * nearest enclosing fragment view.
     */
    public static TrackViewEntity buildViewEntity(View view, String pageTag) {
        TrackViewEntity entity = new TrackViewEntity();
        entity.pageTag = pageTag;
        StringBuilder path = new StringBuilder();
        View current = view;
        while (current != null) {
            if (entity.fragmentTag == null && current.getTag(R.id.track_tag_fragment) instanceof String) {
                entity.fragmentTag = (String) current.getTag(R.id.track_tag_fragment);
            }
            ViewParent parent = current.getParent();
            String trackId = TrackManager.getTrackId(current);
            String segment;
            if (trackId != null) {
                segment = trackId;
            } else if (parent instanceof ViewGroup) {
                segment = current.getClass().getSimpleName() + "[" + ((ViewGroup) parent).indexOfChild(current) + "]";
            } else {
                segment = current.getClass().getSimpleName();
            }
            path.insert(0, path.length() == 0 ? segment : segment + "/");
            current = parent instanceof View ? (View) parent : null;
        }
        entity.path = path.toString();
        return entity;
    }

    /**
     * Once per root: after each layout pass, message 2 (hook the views of the window) is sent to
     * {@code handler} 50 ms later, so views added later get hooked too.
     */
    public static void attachListener(final ViewGroup root, final Handler handler) {
        if (root == null || handler == null || observedRoots.contains(root)) {
            return;
        }
        observedRoots.add(root);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                handler.removeMessages(2);
                handler.sendEmptyMessageDelayed(2, 50);
            }
        });
    }
}
