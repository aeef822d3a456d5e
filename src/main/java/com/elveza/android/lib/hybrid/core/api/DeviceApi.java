package com.elveza.android.lib.hybrid.core.api;

import android.graphics.Typeface;

/**
 * Device-level services of a hybrid container: the fonts registered for its pages.
 */
public interface DeviceApi extends FontApi {
    Typeface getTypeface(String name, int style);
}
