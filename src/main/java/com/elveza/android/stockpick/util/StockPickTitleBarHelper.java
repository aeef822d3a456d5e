package com.elveza.android.stockpick.util;

import android.app.Activity;
import android.view.View;

import com.elveza.emis.lib.ui.titlebar.EMBaseTitleBar;

/**
 * Sets up the title bar of the stock-pick detail screens: the left button closes the screen and
 * the right button (share) is shown; the screen sets its own title and right-button action.
 */
public final class StockPickTitleBarHelper {

    private StockPickTitleBarHelper() {
    }

    public static void init(final Activity activity, EMBaseTitleBar titleBar) {
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        titleBar.showRightCtv();
    }

}
