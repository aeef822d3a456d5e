package com.elveza.android.porfolio.helper;

import android.view.View;
import android.widget.Toast;

/**
 * View helpers of the portfolio lists: shows a short message over a page.
 */
public final class PfViewHelper {
    private PfViewHelper() {
    }

    public static void showMessage(View root, String msg) {
        if (root != null && msg != null && msg.length() > 0) {
            Toast.makeText(root.getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
