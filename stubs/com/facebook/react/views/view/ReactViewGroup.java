/*
 * Outside code: a stand-in for React Native (com.facebook.react), which no registry serves at a
 * version that fits this code, written from its callers in this project.
 */
package com.facebook.react.views.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

/**
 * Stand-in for React Native's ReactViewGroup: the native container behind a React View. Its
 * children are placed by React's layout, so it does no layout of its own.
 */
public class ReactViewGroup extends ViewGroup {

    public ReactViewGroup(Context context) {
        super(context);
    }

    public void setTranslucentBackgroundDrawable(Drawable background) {
        setBackground(background);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are positioned by React's layout pass, not here.
    }
}
