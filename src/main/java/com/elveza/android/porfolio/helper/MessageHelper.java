package com.elveza.android.porfolio.helper;

import android.view.View;

/**
 * Shows a message of the portfolio home page over its root view.
 */
public final class MessageHelper {
    private MessageHelper() {
    }

    public static void show(View root, String message) {
        PfViewHelper.showMessage(root, message);
    }
}
