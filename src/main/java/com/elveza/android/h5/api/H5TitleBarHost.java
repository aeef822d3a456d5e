package com.elveza.android.h5.api;

import android.view.View;

/**
 * What hosts an H5 page's native title bar: the bar itself and the tips strip below it.
 */
public interface H5TitleBarHost {
    /**
     * Shows or hides the tips strip with its text; a click on it opens jumpUrl.
     */
    void showTips(boolean show, String content, String jumpUrl);

    View getTitleBarView();
}
