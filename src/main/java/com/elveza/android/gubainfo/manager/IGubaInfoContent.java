package com.elveza.android.gubainfo.manager;

import android.app.Activity;
import android.os.Handler;

/**
 * Supplies the head information of a stock bar (its post count) and keeps it fresh.
 */
public interface IGubaInfoContent {

    /**
     * Starts loading for the bar code; the handler is told when the information changes.
     */
    void init(Activity activity, String code, Handler handler);

    void doRefresh();

    void clearData();

    CharSequence getPostCountText();
}
