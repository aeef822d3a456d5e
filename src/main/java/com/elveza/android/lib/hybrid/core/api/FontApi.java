package com.elveza.android.lib.hybrid.core.api;

import android.graphics.Typeface;

/**
 * Registers typefaces under a font family name for the hybrid container's text views.
 */
public interface FontApi {
    void registerTypeface(String name, int style, Typeface typeface);
}
