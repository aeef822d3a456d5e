package com.elveza.android.util.display;

import java.util.List;

/**
 * Text size for a row of toolbar labels: the given size fits labels of up to
 * {@link #FIT_CHARS} characters; a longer label shrinks the size in proportion, to at most
 * {@link #MIN_SCALE} of it.
 */
public class TextSizeUtil {

    public static final int FIT_CHARS = 4;
    public static final float MIN_SCALE = 0.6f;

    public static float fitTextSize(List<String> labels, float textSize) {
        int longest = 0;
        if (labels != null) {
            for (String label : labels) {
                if (label != null) {
                    longest = Math.max(longest, label.length());
                }
            }
        }
        if (longest <= FIT_CHARS) {
            return textSize;
        }
        return textSize * Math.max(MIN_SCALE, (float) FIT_CHARS / longest);
    }

}
