/*
 * Outside code: a stand-in for React Native (com.facebook.react), which no registry serves at a
 * version that fits this code, written from its callers in this project.
 */
package com.facebook.react.uimanager;

import android.view.View;

/**
 * Stand-in for React Native's SimpleViewManager: a view manager for a view without React children.
 */
public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {
}
