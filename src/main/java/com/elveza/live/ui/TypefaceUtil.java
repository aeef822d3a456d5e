package com.elveza.live.ui;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Applies the typefaces of the live pages. TYPE_FACE is the shared instance.
 */
public class TypefaceUtil {

    public static final TypefaceUtil TYPE_FACE = new TypefaceUtil();

    /** The SimHei-style face: the bold sans-serif face of the system. */
    public void setTypefaceSimHei(TextView textView) {
        if (textView != null) {
            textView.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        }
    }
}
