package com.elveza.android.util;

import android.util.TypedValue;
import android.widget.TextView;

/**
 * Keeps long names inside their text views: cuts the text after a number of characters, adding a
 * suffix, or shrinks the text size in proportion.
 */
public class TextViewUtil {

    /** Cuts the view's text after {@code maxChars} characters and adds {@code suffix}. */
    public static void fitText(TextView view, int maxChars, String suffix) {
        CharSequence text = view.getText();
        if (text != null && maxChars > 0 && text.length() > maxChars) {
            view.setText(text.subSequence(0, maxChars) + (suffix == null ? "" : suffix));
        }
    }

    /**
     * Shrinks the text size so that a text longer than {@code maxChars} takes the room of
     * {@code maxChars} characters; {@code suffix} is added to the measured length.
     */
    public static void autoFitTextSize(TextView view, float maxChars, String suffix) {
        CharSequence text = view.getText();
        int length = (text == null ? 0 : text.length()) + (suffix == null ? 0 : suffix.length());
        if (maxChars > 0 && length > maxChars) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getTextSize() * maxChars / length);
        }
    }
}
