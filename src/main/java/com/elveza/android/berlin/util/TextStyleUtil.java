package com.elveza.android.berlin.util;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Text styles of the home special cards.
 */
public class TextStyleUtil {

    /** Titles are bold. */
    public static void applyTitleStyle(TextView view) {
        if (view != null) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }
}
