package com.elveza.android.lib.hybrid.core;

import android.view.View;

/**
 * A container that shows a hybrid page.
 */
public interface HybridContainer {
    View getView();
}
