package com.elveza.android.gubainfo.text;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Applies spans to, or rewrites, every part of a text that matches a regular expression. The
 * text given is not changed: a copy is returned, with the spans already on the text kept.
 */
public class SpannedHelper {

    /**
     * Sets spans for one match: value is the matched text, start/end its range in spannable.
     */
    public interface SetSpan {
        void onSetSpan(Spannable spannable, String value, int start, int end);
    }

    /**
     * Gives the text that replaces one match.
     */
    public interface Translate {
        String onTranslate(String srcText);
    }

    /**
     * Calls setSpan for each match, in order; null text gives null.
     */
    public static CharSequence setSpan(CharSequence text, String regex, SetSpan setSpan) {
        if (text == null) {
            return null;
        }
        Spannable spannable = new SpannableString(text);
        Matcher matcher = Pattern.compile(regex).matcher(spannable.toString());
        while (matcher.find()) {
            setSpan.onSetSpan(spannable, matcher.group(), matcher.start(), matcher.end());
        }
        return spannable;
    }

    /**
     * Replaces each match with its translation; null text gives null.
     */
    public static CharSequence changeSourceContent(CharSequence text, String regex, Translate translate) {
        if (text == null) {
            return null;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = Pattern.compile(regex).matcher(text.toString());
        List<int[]> ranges = new ArrayList<int[]>();
        List<String> values = new ArrayList<String>();
        while (matcher.find()) {
            ranges.add(new int[]{matcher.start(), matcher.end()});
            values.add(translate.onTranslate(matcher.group()));
        }
        for (int i = ranges.size() - 1; i >= 0; i--) {
            String value = values.get(i);
            builder.replace(ranges.get(i)[0], ranges.get(i)[1], value == null ? "" : value);
        }
        return builder;
    }
}
