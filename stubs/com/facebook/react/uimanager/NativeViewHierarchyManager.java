/*
 * Outside code: a stand-in for React Native (com.facebook.react), which no registry serves at a
 * version that fits this code, written from its callers in this project.
 */
package com.facebook.react.uimanager;

import android.util.SparseArray;
import android.view.View;

/**
 * Stand-in for React Native's NativeViewHierarchyManager: maps React view tags to native views.
 */
public class NativeViewHierarchyManager {

    private final SparseArray<View> tagsToViews = new SparseArray<>();

    public View resolveView(int tag) {
        View view = tagsToViews.get(tag);
        if (view == null) {
            throw new IllegalArgumentException("Trying to resolve view with tag " + tag + " which doesn't exist");
        }
        return view;
    }
}
