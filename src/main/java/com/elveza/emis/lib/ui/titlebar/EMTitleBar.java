package com.elveza.emis.lib.ui.titlebar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's standard title bar: one title line between the left and right buttons.
 */
public class EMTitleBar extends EMBaseTitleBar {

    public EMTitleBar(Context context) {
        super(context);
    }

    public EMTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EMTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
