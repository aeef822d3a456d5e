package com.elveza.emlive.common.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/**
 * Text highlighting of the live lists: search keywords in names, amounts of diamonds, and
 * mentions kept short enough for the chat input.
 */
public class KeywordHighlighter {

    private static final int HIGHLIGHT_COLOR = Color.rgb(0xFF, 0x6A, 0x00);

    private static final int MAX_MENTION_LENGTH = 12;

    /** The mention, cut to its first characters with an ellipsis when it is too long. */
    public static String highlight(String mention) {
        if (mention == null || mention.length() <= MAX_MENTION_LENGTH) {
            return mention;
        }
        return mention.substring(0, MAX_MENTION_LENGTH) + "…";
    }

    /** The text with every occurrence of the keyword coloured; null for a null text. */
    public static SpannableStringBuilder highlight(String text, String keyword) {
        if (text == null) {
            return null;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        if (TextUtils.isEmpty(keyword)) {
            return builder;
        }
        String lowerText = text.toLowerCase();
        String lowerKeyword = keyword.toLowerCase();
        int index = lowerText.indexOf(lowerKeyword);
        while (index >= 0) {
            builder.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), index, index + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = lowerText.indexOf(lowerKeyword, index + keyword.length());
        }
        return builder;
    }

    /** The amount of diamonds, coloured. */
    public static CharSequence getDiamondText(Context context, int diamondNum) {
        return highlight(String.valueOf(diamondNum), String.valueOf(diamondNum));
    }
}
