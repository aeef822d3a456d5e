package com.elveza.android.lib.tracking.proxy;

import android.view.View;

/**
 * Told of each accessibility event a hooked view sends (a click is TYPE_VIEW_CLICKED).
 */
public interface AccessibilityCallback {
    void onAccessibilityEvent(View host, int eventType);
}
