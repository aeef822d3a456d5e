package com.elveza.android.util;

import android.widget.TextView;

/**
 * Shrinks a title's text size when it is longer than a number of characters; see
 * {@link TextViewUtil#autoFitTextSize}.
 */
public class TextStyleUtils {

    public static void adjustTextSize(TextView view, int maxChars, String suffix) {
        TextViewUtil.autoFitTextSize(view, maxChars, suffix);
    }
}
