/*
 * Finds the splash host view of a React context by walking the window view tree of the activity
 * the context holds; getCurrentView gives the same result as getCurrentContainer.
 */
package com.elveza.android.lib.hybrid.support.react.api;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.lib.hybrid.core.HybridContainer;
import com.elveza.android.lib.hybrid.core.SplashHostView;
import com.elveza.android.lib.hybrid.support.react.HybridContextModule;

/**
 * Finds the container of a React context: the first splash host view in the window of the
 * activity the context currently holds.
 */
public class NavigationApiImpl implements com.elveza.android.lib.hybrid.core.api.NavigationApi {
    private final HybridContextModule context;

    public NavigationApiImpl(HybridContextModule context) {
        this.context = context;
    }

    @Override
    public SplashHostView getCurrentContainer() {
        Activity activity = context.getActivity();
        // Without an activity or a window there is nothing to search, so null is returned.
        if (activity == null || activity.getWindow() == null) {
            return null;
        }
        return find(activity.getWindow().getDecorView());
    }

    @Override
    public HybridContainer getCurrentView() {
        return getCurrentContainer();
    }

    /**
     * Depth-first, pre-order search: a view that is itself a splash host wins over its children,
     * and children are tried in index order, so the first match ends the walk; null when none is
     * found.
     */
    private static SplashHostView find(View view) {
        if (view instanceof SplashHostView) {
            return (SplashHostView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SplashHostView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
